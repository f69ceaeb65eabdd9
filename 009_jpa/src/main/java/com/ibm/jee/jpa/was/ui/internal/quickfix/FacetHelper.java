package com.ibm.jee.jpa.was.ui.internal.quickfix;

import com.ibm.ws.ast.st.core.WASRuntimeUtil;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jem.workbench.utility.JemProjectUtilities;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jst.server.core.FacetUtil;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

/**
 * 
 * Facet utility 
 * 
 *
 */
public class FacetHelper {
	
	private static final String LIBERTY = "Liberty"; //$NON-NLS-1$
	
	/**
	 * Find a runtime based on the Runtime ID. (I.e. server.id)
	 * 
	 * @param runtimeId I.e. server.id
	 * @return
	 */
	public static org.eclipse.wst.common.project.facet.core.runtime.IRuntime findRuntimeWithId(String runtimeId) {
		org.eclipse.wst.server.core.IRuntime[] runtimes = org.eclipse.wst.server.core.ServerCore.getRuntimes();
		for(int i = 0; i < runtimes.length; i++) {
			if(runtimes[i].getId().equals(runtimeId)) {
				return FacetUtil.getRuntime(runtimes[i]);
			}
		}
		return null;
	}
	
	public static org.eclipse.wst.common.project.facet.core.runtime.IRuntime findRuntimeWithName(String runtimeName) {
		org.eclipse.wst.server.core.IRuntime[] runtimes = org.eclipse.wst.server.core.ServerCore.getRuntimes();
		for(int i = 0; i < runtimes.length; i++) {
			if(runtimes[i].getName().equals(runtimeName)) {
				return FacetUtil.getRuntime(runtimes[i]);
			}
		}
		return null;
	}
	
	/**
	 * Finds the first runtime of the required type that supports EJB 3.0.
	 */
	public static org.eclipse.wst.common.project.facet.core.runtime.IRuntime findRuntimeWithType(String runtimeTypeId) {
		org.eclipse.wst.server.core.IRuntime[] runtimes = org.eclipse.wst.server.core.ServerCore.getRuntimes();
		for(int i = 0; i < runtimes.length; i++) {
			if(runtimes[i].getRuntimeType() != null && runtimes[i].getRuntimeType().getId().equals(runtimeTypeId)) {
				final org.eclipse.wst.common.project.facet.core.runtime.IRuntime facetRuntime = FacetUtil.getRuntime(runtimes[i]);
				if(facetRuntime.supports(org.eclipse.jst.j2ee.project.facet.IJ2EEFacetConstants.EJB_30)) {
					return facetRuntime;
				}				
			}
		} 
		return null;
	}
	
	public static boolean setRuntime(IFacetedProject facetedProject, org.eclipse.wst.common.project.facet.core.runtime.IRuntime runtime) throws CoreException {
		Set<org.eclipse.wst.common.project.facet.core.runtime.IRuntime> runSet = facetedProject.getTargetedRuntimes();
		try {
			if(runSet.isEmpty() || !runSet.contains(runtime)){					
				Set<org.eclipse.wst.common.project.facet.core.runtime.IRuntime> runtimes = new HashSet<org.eclipse.wst.common.project.facet.core.runtime.IRuntime>(runSet);
				runtimes.add(runtime);	
				facetedProject.setTargetedRuntimes(runtimes, new NullProgressMonitor());
			}
			
			facetedProject.setPrimaryRuntime(runtime, new NullProgressMonitor());

		}catch(CoreException e){
			throw e;
		}
		return true;
	}
	
	/**
	 * Check if the compiler compliance level is higher than 5.0. Constant on 5.0
	 * Means yes.
	 * @param javaProject
	 * @return
	 */
	public static boolean isJava500Higher(IJavaProject javaProject){
		IProject project = javaProject.getProject();
		IJavaProject jProj = JemProjectUtilities.getJavaProject(project);
		String jdtVersion = jProj.getOption(JavaCore.COMPILER_COMPLIANCE, true);
		if (jdtVersion.startsWith("1.3")) //$NON-NLS-1$
			return false;
		else if (jdtVersion.startsWith("1.4")) //$NON-NLS-1$
			return false;
		else if (jdtVersion.startsWith("1.5")) //$NON-NLS-1$
			return true;
		return true;
	}
	
	
	/**
	 * Check if the IProject contains a particular facet, given by its identifier.
	 * 
	 * @param project
	 * @param identifier
	 * @return true if the facet is found in the project
	 */
	public static boolean hasFacet(IProject project, String identifier) throws CoreException{
		IFacetedProject facetProject = ProjectFacetsManager.create(project);
		
		// if there is no faceted project, then there are no facets
		return (facetProject == null) ? false : 
			facetProject.hasProjectFacet(ProjectFacetsManager.getProjectFacet(identifier));
	}
	
	/**
	 * 
	 * @param javaProject
	 * @return if the Java project is faceted
	 * @throws CoreException
	 */
	public static boolean isFaceted(IJavaProject javaProject) throws CoreException {
		return ProjectFacetsManager.create(javaProject.getProject()) != null;
	}

	/**
	 * Check if the runtime is WAS or Liberty runtime and if it supports JPA
	 * @param runtime
	 * @return true if the runtime is WAS or Liberty runtime and if it supports JPA
	 */
	public static boolean isWASandJPAEnabled(org.eclipse.wst.server.core.IRuntime runtime) {
		return (WASRuntimeUtil.isWASRuntime(runtime) ||
				runtime.getRuntimeType().getName().contains(LIBERTY)) &&
				FacetUtil.getRuntime(runtime).supports(JpaProject.FACET_VERSION);
	}
	
}
