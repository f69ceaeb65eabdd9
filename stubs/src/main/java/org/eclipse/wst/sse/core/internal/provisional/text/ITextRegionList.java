/* Stand-in for outside code (WTP SSE): only the members this project calls. */
package org.eclipse.wst.sse.core.internal.provisional.text;

public interface ITextRegionList {

	ITextRegion get(int index);

	int indexOf(ITextRegion region);

	int size();
}
