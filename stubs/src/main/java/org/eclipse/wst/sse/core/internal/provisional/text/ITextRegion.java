/* Stand-in for outside code (WTP SSE): only the members this project calls. */
package org.eclipse.wst.sse.core.internal.provisional.text;

/** A typed run of text inside a structured document region; offsets are relative to that region. */
public interface ITextRegion {

	String getType();

	int getStart();

	int getLength();

	int getEnd();
}
