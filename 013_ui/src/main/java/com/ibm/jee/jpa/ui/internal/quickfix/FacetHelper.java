package com.ibm.jee.jpa.ui.internal.quickfix;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jem.workbench.utility.JemProjectUtilities;
import org.eclipse.jst.j2ee.project.facet.IJ2EEFacetConstants;
import org.eclipse.jst.server.core.FacetUtil;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;
import org.eclipse.wst.server.core.ServerCore;

/**
 * This Helper class provide some utilties to get/set WTP Facets on projects and to deal with JPA support.
 *
 */
public class FacetHelper {

	/**
	 * Find the runtime on the system matching the passed runtimeId.
	 * @param runtimeId (Example: com.ibm.ws.ast.st.runtime.v70)
	 * @return The WTP runtime matching the given runtime id.
	 */
	public static IRuntime findRuntimeWithId(String runtimeId){
		org.eclipse.wst.server.core.IRuntime[] runtimes = ServerCore.getRuntimes();
		for (int i=0;i<runtimes.length;i++){
			if (runtimes[i].getId().equals(runtimeId))
				return FacetUtil.getRuntime(runtimes[i]);
		}
		return null;
	}
	
	/**
	 * Find the first runtime on the system matching the passed runtime type.
	 * @param runtimeTypeId
	 * @return An EJB3 supporting WTP runtime matching the given runtime id.
	 */
	public static IRuntime findRuntimeWithType( String runtimeTypeId ) {
		org.eclipse.wst.server.core.IRuntime[] runtimes = ServerCore.getRuntimes();
		for( int i=0; i<runtimes.length; i++ ) {
			if( runtimes[i].getRuntimeType() != null
					&& runtimes[i].getRuntimeType().getId().equals(runtimeTypeId) ){
				IRuntime facetRuntime = FacetUtil.getRuntime(runtimes[i]);
				if( facetRuntime.supports(IJ2EEFacetConstants.EJB_30) )
					return facetRuntime;
			}
		}
		return null;
	}
	
	/**
	 * Adds the given runtime to the targeted runtimes of the project, if missing,
	 * and makes it the primary runtime.
	 * @param facetedProject - The faceted project to configure.
	 * @param runtime - The runtime to set.
	 * @return true
	 */
	public static boolean setRuntime(IFacetedProject facetedProject, IRuntime runtime) throws CoreException {
		
		Set<IRuntime> runSet = facetedProject.getTargetedRuntimes();
		try {
			if (runSet.isEmpty() || !runSet.contains(runtime)) { 
				Set<IRuntime> runtimes = new HashSet<IRuntime>(runSet);
				runtimes.add(runtime);
				facetedProject.setTargetedRuntimes(runtimes, new NullProgressMonitor());
			} 
			//In all cases, set the primary runtime.
			facetedProject.setPrimaryRuntime(runtime, new NullProgressMonitor());
		} catch ( CoreException e) {
			throw e;
		}
		return true;
	}
	
	/**
	 * Utility method to determine whether the Compiler compliance setting of the Java Project
	 * has set the "Compiler compliance level" above 1.4.
	 * @param javaProject
	 * @return whether or not the compiler compliance level is higher than 1.4.
	 */
	public static boolean isJava500Higher(IJavaProject javaProject) {
		IProject project = javaProject.getProject();
		IJavaProject jProj = JemProjectUtilities.getJavaProject(project);
		String jdtVersion = jProj.getOption(JavaCore.COMPILER_COMPLIANCE, true);
		
		if (jdtVersion.startsWith("1.3")) { //$NON-NLS-1$
			return false;
		} else if (jdtVersion.startsWith("1.4")) { //$NON-NLS-1$
			return false;	
		} else if (jdtVersion.startsWith("1.5")) { //$NON-NLS-1$
			return true;
		} else {
			return true; //Default to true for all other compliance levels
		} 
	}

	/**
	 * Utility to determine whether a project has the facet with the given identifier installed.
	 * @param project
	 * @param identifier
	 * @return whether or not the project is faceted and has the facet
	 */
	public static boolean hasFacet(IProject project, String identifier) throws CoreException {		
		IFacetedProject facetProject = ProjectFacetsManager.create(project);
		if (null == facetProject)
			return false;
		return facetProject.hasProjectFacet(ProjectFacetsManager.getProjectFacet(identifier));
	}
	
	/**
	 * Utility to determine whether a project is based in the Faceted WTP project model...
	 * @param javaProject
	 * @return whether or not this is a faceted project
	 */
	public static boolean isFaceted(IJavaProject javaProject) throws CoreException {
		IFacetedProject openJavaProject = ProjectFacetsManager.create(javaProject.getProject());
        if( openJavaProject != null )
        	return true;
        return false;
	}
}
