/* Stand-in for outside code (WTP SSE): only the members this project calls. */
package org.eclipse.wst.sse.ui.contentassist;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/** A computer registered under org.eclipse.wst.sse.ui.completionProposal. */
public interface ICompletionProposalComputer {

	void sessionStarted();

	@SuppressWarnings("rawtypes")
	List computeCompletionProposals(CompletionProposalInvocationContext context, IProgressMonitor monitor);

	@SuppressWarnings("rawtypes")
	List computeContextInformation(CompletionProposalInvocationContext context, IProgressMonitor monitor);

	String getErrorMessage();

	void sessionEnded();
}
