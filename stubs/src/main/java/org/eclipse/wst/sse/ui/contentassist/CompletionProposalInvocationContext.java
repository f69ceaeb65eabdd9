/* Stand-in for outside code (WTP SSE): only the members this project calls. */
package org.eclipse.wst.sse.ui.contentassist;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;

/** Where content assist was asked for: the viewer and the caret offset. */
public class CompletionProposalInvocationContext {

	private final ITextViewer viewer;
	private final int invocationOffset;

	public CompletionProposalInvocationContext(ITextViewer viewer, int invocationOffset) {
		this.viewer = viewer;
		this.invocationOffset = invocationOffset;
	}

	public ITextViewer getViewer() {
		return viewer;
	}

	public IDocument getDocument() {
		return viewer.getDocument();
	}

	public int getInvocationOffset() {
		return invocationOffset;
	}
}
