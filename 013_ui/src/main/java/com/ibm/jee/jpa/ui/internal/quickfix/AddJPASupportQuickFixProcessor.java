/*
 * Offers the JPA-support quick fix on projects that are not faceted, for two compiler problem ids.
 * When the covering node is a name such as Entity, MappedSuperclass or Embeddable, it looks up the
 * first runtime of each of two server types that supports EJB 3.0. It adds one proposal per
 * runtime found, each paired with its Java facet version.
 */
package com.ibm.jee.jpa.ui.internal.quickfix;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.internal.corext.dom.ASTNodes;
import org.eclipse.jdt.ui.text.java.IInvocationContext;
import org.eclipse.jdt.ui.text.java.IJavaCompletionProposal;
import org.eclipse.jdt.ui.text.java.IProblemLocation;
import org.eclipse.jdt.ui.text.java.IQuickFixProcessor;
import org.eclipse.jst.common.project.facet.JavaFacetUtils;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;

public class AddJPASupportQuickFixProcessor implements IQuickFixProcessor {

	public IJavaCompletionProposal[] getCorrections(IInvocationContext context, IProblemLocation[] locations)
			throws CoreException {	
		ICompilationUnit unit = context.getCompilationUnit();
		// A faceted project gets no proposals; null means none to the caller.
		if( FacetHelper.isFaceted(unit.getJavaProject()) )
			return null;

		ArrayList<IJavaCompletionProposal> res= null;
		for (int i= 0; i < locations.length; i++) {
			IProblemLocation problem= locations[i];
			int id= problem.getProblemId();
			// compiler problem ids handled by this processor
			if( FacetHelper.isJava500Higher(unit.getJavaProject())
					&& 16777218 == id 
					|| -1610612233 == id) {
				res = getAddEJB3SupportProposals(context, problem, res);
			}
		}
		if (res != null && !res.isEmpty()) {
			return res.toArray(new IJavaCompletionProposal[res.size()]);
		}
		return null;
	}

	/**
	 * Only the id is checked, so getCorrections may still return null for a faceted project.
	 */
	public boolean hasCorrections(ICompilationUnit cu, int problemId) {
		if (16777218 != problemId 
				&& -1610612233 != problemId )
			return false;
		return true;
	}

	/**
	 * The list is created on first use and shared across locations. Any exception is swallowed,
	 * and the proposals gathered so far are returned.
	 */
	private ArrayList<IJavaCompletionProposal> getAddEJB3SupportProposals(IInvocationContext context, IProblemLocation location, ArrayList<IJavaCompletionProposal> proposals) {	
		// The quick fix is only offered for the Entity, MappedSuperclass and Embeddable annotations
		try {
			Name node=null;
			ASTNode selectedNode=location.getCoveringNode(context.getASTRoot());
			if( proposals == null )
				proposals= new ArrayList<IJavaCompletionProposal>();
			
			if( selectedNode instanceof Name ){
				node=(Name)selectedNode;
				String typeName=ASTNodes.getSimpleNameIdentifier(node);
				if (typeName.equalsIgnoreCase("Entity") //$NON-NLS-1$
					|| typeName.equalsIgnoreCase("MappedSuperclass") //$NON-NLS-1$
					|| typeName.equalsIgnoreCase("Embeddable") ) //$NON-NLS-1$ 
				{
					IRuntime runtime = FacetHelper.findRuntimeWithType("com.ibm.ws.ast.st.runtime.v70"); //$NON-NLS-1$
					if( runtime != null) {
						// Each proposal has relevance 8; this runtime type is paired with the Java
						// 6.0 facet and the next with 5.0, giving up to two proposals.
						proposals.add(new AddJPASupportProposal(context,8,selectedNode,typeName,runtime,JavaFacetUtils.JAVA_60));
					}
					runtime = FacetHelper.findRuntimeWithType("com.ibm.ws.ast.st.runtime.v61"); //$NON-NLS-1$
					if( runtime != null) {
						proposals.add(new AddJPASupportProposal(context,8,selectedNode,typeName,runtime,JavaFacetUtils.JAVA_50));
					}
				}
			}
		} catch (Exception e) { /* ignore */}
		return proposals;
	}

}
