/* Stand-in for outside code (WTP XML UI): only the members this project calls. */
package org.eclipse.wst.xml.ui.internal.contentassist;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocumentRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.ITextRegion;
import org.w3c.dom.Node;

/** One content assist request: the DOM node at the caret, its markup region and the proposals found. */
public class ContentAssistRequest {

	private final Node node;
	private final IStructuredDocumentRegion documentRegion;
	private final ITextRegion region;
	private final List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();

	public ContentAssistRequest(Node node, IStructuredDocumentRegion documentRegion, ITextRegion region) {
		this.node = node;
		this.documentRegion = documentRegion;
		this.region = region;
	}

	public Node getNode() {
		return node;
	}

	public IStructuredDocumentRegion getDocumentRegion() {
		return documentRegion;
	}

	public ITextRegion getRegion() {
		return region;
	}

	public void addProposal(ICompletionProposal proposal) {
		proposals.add(proposal);
	}

	public List<ICompletionProposal> getProposals() {
		return proposals;
	}
}
