package com.ibm.jee.jpa.was.ui.internal.quickfix;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.compiler.IProblem;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.internal.corext.dom.ASTNodes;
import org.eclipse.jdt.ui.text.java.IInvocationContext;
import org.eclipse.jdt.ui.text.java.IJavaCompletionProposal;
import org.eclipse.jdt.ui.text.java.IProblemLocation;
import org.eclipse.jdt.ui.text.java.IQuickFixProcessor;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.ServerCore;

/**
 * Quick Fix processor to fix the "no JPA support" error
 * 
 *
 */
public class AddJPASupportQuickFixProcessor implements IQuickFixProcessor {

	/* (non-Javadoc)
	 * @see org.eclipse.jdt.ui.text.java.IQuickFixProcessor#getCorrections(org.eclipse.jdt.ui.text.java.IInvocationContext, org.eclipse.jdt.ui.text.java.IProblemLocation[])
	 */
	public IJavaCompletionProposal[] getCorrections(
			IInvocationContext context, IProblemLocation[] locations)
			throws CoreException {
		
		ICompilationUnit unit = context.getCompilationUnit();
		
		//the project is already faceted
		if(FacetHelper.isFaceted(unit.getJavaProject())){
			return null;
		}
		
		ArrayList<IJavaCompletionProposal> res = null;		
		for(int i = 0; i < locations.length; i++){
			IProblemLocation problem = locations[i];
			int id = problem.getProblemId();

			/*
			undefined type
			id = 0x01000002
			*/
			if(FacetHelper.isJava500Higher(unit.getJavaProject()) && IProblem.UndefinedType == id ||
	    		 IProblem.JavadocUndefinedType == id){
	    		res = getAddJPASupportProposals(context, problem, res);	    		
	    	}
		}
		
        if (res == null || res.isEmpty()) 
            return null;
        
        return res.toArray(new IJavaCompletionProposal[res.size()]);
		
	}
    
	/**
	 * When Java quick assist is triggered and if the triggering problem is the given problem type
	 * Is used to optimize the check
	 * 
	 * @see IQuickFixProcessor#getCorrections(IInvocationContext, IProblemLocation[])
	 * 
	 * @param cu
	 * @param problemId
	 * @return true if CorrectionEngine should call this quick fix processor for quick assists.
	 */
	public boolean hasCorrections(ICompilationUnit cu, int problemId) {
        switch (problemId) {
        	case IProblem.UndefinedType:
        	case IProblem.JavadocUndefinedType:
        		return true;
        	default:
        		return false;
        }
	}

	/**
	 * Adds a proposal when the problem is on a JPA annotation name and a WAS runtime
	 * supporting JPA exists.
	 */
	private ArrayList<IJavaCompletionProposal> getAddJPASupportProposals(
			IInvocationContext context, IProblemLocation location,
			ArrayList<IJavaCompletionProposal> proposals){
		
		try {
		
			Name node = null;
			ASTNode selectedNode = location.getCoveringNode(context.getASTRoot());
			if(proposals == null){
				proposals = new ArrayList<IJavaCompletionProposal>();
			}
			if(selectedNode instanceof Name){
				node = (Name)selectedNode;

				String typeName = ASTNodes.getSimpleNameIdentifier(node);

				if((typeName.equalsIgnoreCase("Entity") || typeName.equalsIgnoreCase("MappedSuperclass") || typeName.equalsIgnoreCase("Embeddable"))
						&& hasWASRuntime()) {
					proposals.add(new AddJPASupportProposal(context, 8, selectedNode, typeName));
				}
			}

		}catch(Exception e){
			//ignore
		}
		return proposals;
	}
	
	/**
	 * @return true if has WAS target runtime that supports JPA
	 */
	private boolean hasWASRuntime() {
		
		for (IRuntime runtime : ServerCore.getRuntimes()) {
			if (runtime.getRuntimeType() != null && FacetHelper.isWASandJPAEnabled(runtime)) {
				return true;
			}
		}
		return false;
	}

}
