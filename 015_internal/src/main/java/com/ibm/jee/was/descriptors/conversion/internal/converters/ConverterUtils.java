/*
 * Static checks of whether a project targets WebSphere at or above a given version, based on the
 * project's WebSphere facet versions.
 */
package com.ibm.jee.was.descriptors.conversion.internal.converters;

import com.ibm.jee.was.descriptors.conversion.internal.Activator;
import com.ibm.ws.ast.facets.core.FacetUtilities;

import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.common.componentcore.ArtifactEdit;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

/**
 * Utils class for the converter purpose.
 *
 */
public class ConverterUtils {

	/**
	 * Returns <code>true</code> if the specified project if configured with a version
	 * of WebSphere greater or equal than the version string in parameter.
	 * 
	 * @param project
	 * @param versionString
	 * @return boolean
	 */
	public static boolean isTargettedToWASVersion(IProject project, String versionString) {
		try {
			Set<IProjectFacetVersion> facets = FacetUtilities.getWebSphereFacetVersions(project);
			for (IProjectFacetVersion projectFacetVersion : facets) {
				// One facet whose comparison with versionString is zero or positive is enough; an
				// empty facet set yields false.
				if(FacetUtilities.compareFacetVersion(projectFacetVersion, versionString) >= 0){
					return true;
				}
			}
		} catch (CoreException e) {
			// Failures reading the facets are logged rather than thrown, and the method then
			// answers false.
			Activator.getDefault().getLog().log(e.getStatus());
		}
		return false;
	}
	
	/**
	 * Returns <code>true</code> if the specified project if configured with a version
	 * of WebSphere greater or equal than the version 8.0.
	 * 
	 * @param project
	 * @return boolean
	 */
	public static boolean isTargettedToWAS8OrAbove(IProject project) {
		// Fixed threshold used by the 8.0 checks, including the bindings namespace switch.
		return isTargettedToWASVersion(project, "8.0"); 
	}
	
	/**
	 * Returns <code>true</code> if the specified artifacet edit if configured with a version
	 * of WebSphere greater or equal than the version 8.0.
	 * 
	 * @param artifactEdit
	 * @return boolean
	 */
	public static boolean isTargettedToWAS8OrAbove(ArtifactEdit artifactEdit) {
		// Resolves the edit's component to its project and applies the same 8.0 check.
		return isTargettedToWAS8OrAbove(artifactEdit.getComponent().getProject());
	}

}
