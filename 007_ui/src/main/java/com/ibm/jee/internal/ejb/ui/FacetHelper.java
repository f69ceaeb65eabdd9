/*
 * Looks up registered server runtimes and aligns a faceted project's targeted runtime and facets
 * with one of them. The lookups scan ServerCore.getRuntimes() by type id, type-id prefix or name,
 * and convert matches to facet runtimes through FacetUtil. setRuntimeAndFacets targets such a
 * runtime and then installs the facets from its default configuration. The Java helpers map the
 * project's resolved compiler compliance by string prefix.
 */
package com.ibm.jee.internal.ejb.ui;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jst.common.project.facet.core.JavaFacet;
import org.eclipse.jst.j2ee.project.facet.IJ2EEFacetConstants;
import org.eclipse.jst.server.core.FacetUtil;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProject.Action;
import org.eclipse.wst.common.project.facet.core.IFacetedProject.Action.Type;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;
import org.eclipse.wst.server.core.ServerCore;

public class FacetHelper {
	
	 public static final String LIBERTY_RUNTIME_ID = "com.ibm.ws.st.runtime";  //$NON-NLS-1$

	 /**
	  * Find a runtime object with the specified runtime type
	  */
	 public static IRuntime findRuntimeWithType(String runtimeTypeId) {
	  org.eclipse.wst.server.core.IRuntime[] runtimes = ServerCore.getRuntimes();
	  for (int i = 0; i < runtimes.length; i++) {
	   // Runtimes with no resolved type are skipped. A type match is returned only if its facet
	   // runtime supports EJB 3.0; otherwise the scan continues, so the first supporting runtime
	   // in ServerCore order wins.
	   if (runtimes[i].getRuntimeType() != null && runtimes[i].getRuntimeType().getId().equals(runtimeTypeId)) {
	    org.eclipse.wst.common.project.facet.core.runtime.IRuntime facetRuntime = FacetUtil.getRuntime(runtimes[i]);
	    if (facetRuntime.supports(IJ2EEFacetConstants.EJB_30))
	     return facetRuntime;
	   }
	  }
	  return null;
	 }

	 
	 public static boolean isRuntime80OrHigher()
	 {
	    	// Each probe goes through findRuntimeWithType, so a registered runtime counts only if
	    	// it supports EJB 3.0. A hit at any level of the nesting returns true.
	    	if (findRuntimeWithType("com.ibm.ws.ast.st.runtime.v80") == null) { //$NON-NLS-1$
		    	if (findRuntimeWithType("com.ibm.ws.ast.st.runtime.v85") == null) { //$NON-NLS-1$
			    	if (findRuntimeWithType("com.ibm.ws.ast.st.runtime.v90") == null) { //$NON-NLS-1$
			    		return false;
			    	}
		    	}
	    	}
	 
	    	return true;
	 }
	 
	 public static boolean isLibertyRuntime()
	 {
	    	org.eclipse.wst.server.core.IRuntime[] runtimes = ServerCore.getRuntimes();
		    for (int i = 0; i < runtimes.length; i++)
		    {
		    	// This is a prefix match, so any type id that extends the Liberty id with a suffix
		    	// also counts.
		    	if (runtimes[i].getRuntimeType() != null && runtimes[i].getRuntimeType().getId().startsWith(LIBERTY_RUNTIME_ID))
		    		return true;
		    }
		    return false;
	 }

	 
	 /**
	  * Find a runtime object with the specified name
	  */
	 public static IRuntime findRuntimeWithName(String runtimeName) {
	  org.eclipse.wst.server.core.IRuntime[] runtimes = ServerCore.getRuntimes();
	  for (int i = 0; i < runtimes.length; i++) {
	   // Unlike the type lookup, there is no null-type guard and no EJB check here. The first
	   // runtime with an exactly equal name is returned.
	   if (runtimes[i].getName().equals(runtimeName)) {
	    return FacetUtil.getRuntime(runtimes[i]);
	   }
	  }
	  return null;
	 }

	 
	 
	 /**
	  * Configure the project facets and runtime for the project
	  * 
	  * @param facetedProject The faceted project
	  * @param runtime the runtime object
	  */
	 public static void setRuntimeAndFacets(IFacetedProject facetedProject, IRuntime runtime) throws CoreException {
	  
	  // The targeted set is replaced with just this runtime, and the primary runtime is set, only
	  // when the runtime is not already targeted.
	  if (!facetedProject.getTargetedRuntimes().contains(runtime)) {
	   Set<IRuntime> runtimes = Collections.singleton(runtime);
	   facetedProject.setTargetedRuntimes(runtimes, new NullProgressMonitor());
	   facetedProject.setPrimaryRuntime(runtime, new NullProgressMonitor());
	  }
	  
	  // The working copy only supplies the default configuration, and changes are applied to
	  // facetedProject itself. The finally block disposes of the copy even if modify throws.
	  IFacetedProjectWorkingCopy workingCopy = facetedProject.createWorkingCopy();
	  
	  try {
	   Set<IProjectFacetVersion> defaultFacets = workingCopy.getDefaultConfiguration().getProjectFacets();
	   
	   Set<Action> actions = new HashSet<Action>();
	   for (IProjectFacetVersion facetVersion : defaultFacets) {
	    
	    if(!facetedProject.hasProjectFacet(facetVersion.getProjectFacet())){
	     actions.add(new Action(Type.INSTALL, facetVersion, null));
	    }
	    
	    IProjectFacet projFacet = facetVersion.getProjectFacet();
	    // If the Java facet is present at a version other than the default, the version change
	    // goes to the runtime's latest supported Java version rather than to the default.
	    if (projFacet.equals(JavaFacet.FACET)) {
	     IProjectFacetVersion latestJavaFacet = projFacet.getLatestSupportedVersion(runtime);
	     if(facetedProject.hasProjectFacet(projFacet) && !facetedProject.hasProjectFacet(facetVersion)){
	      actions.add(new Action(Type.VERSION_CHANGE, latestJavaFacet, null));
	     }
	    } 
	    
	   }
	   
	   // When no actions are queued, the project is left unmodified.
	   if(!actions.isEmpty()){
	       facetedProject.modify(actions, new NullProgressMonitor());
	   }
	   	  
	  } finally {
	   workingCopy.dispose();
	  }
	  
	 }
	 
	 /**
	  * Are we java compatibility level 5 or higher
	  */
	 public static boolean isJava500Higher(IJavaProject javaProject) {
	  
		 	String jdtVersion = javaProject.getOption("org.eclipse.jdt.core.compiler.compliance", true); //$NON-NLS-1$
		 	// Only compliance values starting with 1.3 or 1.4 return false. "1.5" and every other
		 	// value, for example "11", return true.
		 	if (jdtVersion.startsWith("1.3")) //$NON-NLS-1$
		 	{
		 		return false;
			} 
	  		else if (jdtVersion.startsWith("1.4")) //$NON-NLS-1$
	  		{
	   			return false;
	  		}
	  		else if (jdtVersion.startsWith("1.5")) //$NON-NLS-1$
	  		{
	   			return true;
	  		}
	  		else 
	  		{
	  			return true;
	  		}
	 }

	 /**
	   * Determine the version of Java
	   */
	  public IProjectFacetVersion getJavaFacetVersion(IJavaProject javaProject) 
	  {
	   
	   String jdtVersion = javaProject.getOption("org.eclipse.jdt.core.compiler.compliance", true); //$NON-NLS-1$
	   // For example, "1.6" maps to VERSION_1_6, while any value outside 1.3 to 1.7, such as "17",
	   // falls through to VERSION_1_8.
	   if (jdtVersion.startsWith("1.3")) //$NON-NLS-1$
	    return JavaFacet.VERSION_1_3;
	   else if (jdtVersion.startsWith("1.4")) //$NON-NLS-1$
	    return JavaFacet.VERSION_1_4;
	   else if (jdtVersion.startsWith("1.5")) //$NON-NLS-1$
	    return JavaFacet.VERSION_1_5;
	   else if (jdtVersion.startsWith("1.6")) //$NON-NLS-1$
	    return JavaFacet.VERSION_1_6;
	   else if (jdtVersion.startsWith("1.7")) //$NON-NLS-1$
		    return JavaFacet.VERSION_1_7;
	   else 
		    return JavaFacet.VERSION_1_8;
	  }

	  /**
	  * Determine if the specified project is faceted
	  */
	 public static boolean isFaceted(IJavaProject javaProject) throws CoreException {
	  
	  // The project counts as faceted exactly when ProjectFacetsManager.create returns a non-null
	  // facet project for it.
	  IFacetedProject facetProject = ProjectFacetsManager.create(javaProject.getProject());

	  if (facetProject != null) {
	   return true;
	  }
	  
	  return false;
	 }

}
