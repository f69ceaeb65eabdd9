/* Stand-in for outside code (WTP SSE): only the members this project calls. */
package org.eclipse.wst.sse.core.internal.provisional.text;

/** A markup unit of a document (such as one start tag) split into text regions. */
public interface IStructuredDocumentRegion {

	ITextRegionList getRegions();

	/** The text of the region, relative to this document region. */
	String getFullText(ITextRegion region);

	int getStartOffset();

	String getText();
}
