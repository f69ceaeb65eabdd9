/* Stand-in for outside code (WTP SSE): the structured source editor's content assist, in the platform's generic
 * editor. Registered under org.eclipse.ui.genericeditor.contentAssistProcessors for a content type, it hands each
 * request, in the UI thread as the SSE editor does, to the computers that bundles register under
 * org.eclipse.wst.sse.ui.completionProposal for that content type. */
package org.eclipse.wst.sse.ui.internal.contentassist;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.wst.sse.ui.contentassist.CompletionProposalInvocationContext;
import org.eclipse.wst.sse.ui.contentassist.ICompletionProposalComputer;

public class StructuredContentAssistProcessor implements IContentAssistProcessor, IExecutableExtension {

	private String contentType;

	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		contentType = config.getAttribute("contentType"); //$NON-NLS-1$
	}

	@SuppressWarnings("unchecked")
	public ICompletionProposal[] computeCompletionProposals(final ITextViewer viewer, final int offset) {
		final List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		viewer.getTextWidget().getDisplay().syncExec(new Runnable() {
			public void run() {
				for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.wst.sse.ui.completionProposal")) { //$NON-NLS-1$
					for (IConfigurationElement type : e.getChildren("contentType")) { //$NON-NLS-1$
						if (contentType.equals(type.getAttribute("id"))) { //$NON-NLS-1$
							try {
								ICompletionProposalComputer computer = (ICompletionProposalComputer) e.createExecutableExtension("class"); //$NON-NLS-1$
								computer.sessionStarted();
								proposals.addAll(computer.computeCompletionProposals(new CompletionProposalInvocationContext(viewer, offset), null));
								computer.sessionEnded();
							} catch (CoreException ex) {
								ILog.get().error("Cannot create the completion computer " + e.getAttribute("id"), ex); //$NON-NLS-1$ //$NON-NLS-2$
							}
						}
					}
				}
			}
		});
		return proposals.toArray(new ICompletionProposal[proposals.size()]);
	}

	/**
	 * This stub always returns null, so no context information is shown; the SSE processor gathers
	 * it from the registered computers' computeContextInformation.
	 */
	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
		return null;
	}

	public char[] getCompletionProposalAutoActivationCharacters() {
		return null;
	}

	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	/**
	 * This stub always returns null; the SSE processor reports an error message when its computers
	 * give no proposals.
	 */
	public String getErrorMessage() {
		return null;
	}

	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}
}
