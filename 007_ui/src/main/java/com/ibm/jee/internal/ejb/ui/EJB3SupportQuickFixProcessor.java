/*
 * Quick-fix processor that offers AddEJB3SupportProposal for unresolved type problems whose name
 * is an EJB annotation type. getCorrections returns nothing for projects that
 * FacetHelper.isFaceted accepts. Otherwise it scans every problem location and collects proposals
 * into one shared list, returning null instead of an empty array. A proposal is created only when
 * suitable server runtimes exist in the workspace.
 */
package com.ibm.jee.internal.ejb.ui;

import com.ibm.ws.ast.st.core.WASRuntimeUtil;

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
 * 
 * Quick Fix Processor for EJB3.x support on a Java project
 *
 */
public class EJB3SupportQuickFixProcessor implements IQuickFixProcessor {

    /**
     * The type names are matched case-insensitively against the unresolved simple name; SINGLETON
     * and LOCALBEAN also make the dialog restrict choices to EJB 3.1 or later.
     */
    public static final String STATELESS = "Stateless";
    public static final String STATEFUL = "Stateful";
    public static final String MESSAGEDRIVEN = "MessageDriven";
    public static final String SINGLETON = "Singleton";
    public static final String LOCALBEAN = "LocalBean";
    
    /**
     * 
     * @param context
     *            - IInvocationContext
     * @return IJavaCompletionProposal if the annotations are not supported by
     *         existing EJB versions
     * 
     */
    public IJavaCompletionProposal[] getCorrections(IInvocationContext context,
            IProblemLocation[] locations) throws CoreException {
        final ICompilationUnit unit = context.getCompilationUnit();

        // Returning null here means no quick fix is shown for any problem in such a project.
        if (FacetHelper.isFaceted(unit.getJavaProject())) {
                return null;
        }

        ArrayList<IJavaCompletionProposal> res = null;
        for (int i = 0; i < locations.length; i++) {
            IProblemLocation problem = locations[i];
            int id = problem.getProblemId();
            // Java.500 and higher towards EJB 3.0+
            if ((FacetHelper.isJava500Higher(unit.getJavaProject()) && IProblem.UndefinedType == id)
                    || IProblem.JavadocUndefinedType == id) {
                res = getAddEJB3SupportProposals(context, problem, res);
            }
        }
        // When no location produced a proposal, null is returned instead of an empty array.
        if (res == null || res.isEmpty()) {
            return null;
        }

        return res.toArray(new IJavaCompletionProposal[res.size()]);
    }

    /**
     * Only these two problem ids are claimed; the unit is not inspected, so getCorrections makes
     * the finer checks.
     */
    public boolean hasCorrections(ICompilationUnit cu, int problemId) {
        if (problemId != IProblem.UndefinedType && problemId != IProblem.JavadocUndefinedType) {
            return false;
        }
        return true;
    }

    /**
     * The list from earlier locations is passed back in and extended, and is created on first use,
     * so one list collects the proposals for all locations.
     */
    private ArrayList<IJavaCompletionProposal> getAddEJB3SupportProposals(
            IInvocationContext context, IProblemLocation location,
            ArrayList<IJavaCompletionProposal> c) {
        Name node = null;
        ASTNode selectedNode = location.getCoveringNode(context.getASTRoot());
        ArrayList<IJavaCompletionProposal> proposals = c;
        if (proposals == null) {
            proposals = new ArrayList<IJavaCompletionProposal>();
        }

        if (selectedNode instanceof Name) {
            node = (Name) selectedNode;
            // For example, "Stateless" or "stateless" matches, while "Entity" matches none and
            // produces no proposal.
            String typeName = ASTNodes.getSimpleNameIdentifier(node);
            boolean isEJB31 = typeName.equalsIgnoreCase(SINGLETON)
                    || typeName.equalsIgnoreCase(LOCALBEAN);
            if (typeName.equalsIgnoreCase(STATELESS)
                    || typeName.equalsIgnoreCase(STATEFUL)
                    || typeName.equalsIgnoreCase(MESSAGEDRIVEN) || isEJB31) {
                //check if the workspace has any server runtime
                if (ServerCore.getRuntimes().length == 0) {
                	// With no server runtime at all, no proposal is added.
                	return proposals ;
                }
                // Singleton and LocalBean require a runtime accepted by isRuntime80OrHigher or
                // isLibertyRuntime; otherwise nothing is offered.
                if (isEJB31 && !(FacetHelper.isRuntime80OrHigher() || FacetHelper.isLibertyRuntime())) {
                    // There is no WAS V8.0 or higher or Liberty runtime to support EJB 3.1
                    return proposals;
                } 
                
                // Only do the Quick Fix if a WAS or Liberty runtime exists.
                if (hasWASorLibertyRuntime()){
                    // Fixed relevance 8; the proposal keeps the covering node to build its import
                    // later.
                    proposals.add(new AddEJB3SupportProposal(context,
                            8, selectedNode));
                }

            }
        }
        return proposals;
    }

    /**
     * Returns true at the first runtime that isWASRuntime accepts or whose runtime type id has the
     * checked prefix. Because && binds tighter than ||, the null check guards only the prefix
     * test.
     */
    private boolean hasWASorLibertyRuntime() {
        IRuntime[] runtimes = ServerCore.getRuntimes();
        for (int i = 0; i < runtimes.length; i++) {
            if (WASRuntimeUtil.isWASRuntime(runtimes[i])
					|| runtimes[i].getRuntimeType() != null && runtimes[i].getRuntimeType().getId().startsWith("com.ibm.ws.st.runtime")) { //$NON-NLS-1$
                return true;
            }
        }
        return false;
    }
}
