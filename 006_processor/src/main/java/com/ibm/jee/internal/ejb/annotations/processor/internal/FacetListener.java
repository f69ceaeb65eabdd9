/*
 * Reacts to faceted-project events by turning on Java annotation processing, with this plug-in's
 * factories, for projects that reach EJB 3.0, dynamic web 2.5 or application client 5.0 or later.
 * handleEvent filters the events, shouldEnableJEEAnnotationProcessor checks the facet version, and
 * enableJEEAnnotationProcessor updates the project's APT settings. A CoreException is logged
 * through the Activator's shared instance.
 */
package com.ibm.jee.internal.ejb.annotations.processor.internal;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.apt.core.util.AptConfig;
import org.eclipse.jdt.apt.core.util.IFactoryPath;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jst.j2ee.project.facet.IJ2EEFacetConstants;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectEvent;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectListener;
import org.eclipse.wst.common.project.facet.core.events.IProjectFacetActionEvent;

public class FacetListener implements IFacetedProjectListener{

	public void handleEvent(IFacetedProjectEvent event) {
		try {
			//		 We just care about installation and version changes.
			//		 For a list of other events, see constants in IFacetedProjectEvent.Type
					if((event.getType() == IFacetedProjectEvent.Type.POST_INSTALL)|| (event.getType() == IFacetedProjectEvent.Type.POST_VERSION_CHANGE)) {
						if(shouldEnableJEEAnnotationProcessor(((IProjectFacetActionEvent) event).getProjectFacetVersion() )){
							IJavaProject javaProject = JavaCore.create(event.getProject().getProject());
							enableJEEAnnotationProcessor(javaProject);
						}
					}
		} catch (CoreException ce){
			Activator.getDefault().getLog().log(ce.getStatus());
		}
	}
	
	/**
	 * Returns true only for EJB 3.0+, dynamic web 2.5+ or application client 5.0+. For example,
	 * EJB 2.1 compares below EJB_30 and gives false, as do a null version and any other facet.
	 */
	protected boolean shouldEnableJEEAnnotationProcessor(IProjectFacetVersion version){
		if (version != null){
			if( version.getProjectFacet().equals(IJ2EEFacetConstants.EJB_FACET)){  
				if( version.compareTo(IJ2EEFacetConstants.EJB_30) >= 0){
					return true;
				}
			}else if( version.getProjectFacet().equals(IJ2EEFacetConstants.DYNAMIC_WEB_FACET)){  
				if( version.compareTo(IJ2EEFacetConstants.DYNAMIC_WEB_25) >= 0){
					return true;
				}
			}else if( version.getProjectFacet().equals(IJ2EEFacetConstants.APPLICATION_CLIENT_FACET)){  
				if( version.compareTo(IJ2EEFacetConstants.APPLICATION_CLIENT_50) >= 0){
					return true;
				}			
			}
		}
		return false;
	}
	
	protected void enableJEEAnnotationProcessor(IJavaProject javaProject) throws CoreException{
		AptConfig.setEnabled(javaProject, true);
		// Disable the default behavior of not using apt during reconcile
		AptConfig.setProcessDuringReconcile(javaProject, true);
		// The factory path is changed and then saved back with setFactoryPath, so the plug-in's
		// processor factories are added to the project's path.
		IFactoryPath path = AptConfig.getFactoryPath(javaProject);
		path.enablePlugin(Activator.PLUGIN_ID);
		AptConfig.setFactoryPath(javaProject, path);
	}
	
	protected void disableJEEAnnotationProcessor(IJavaProject javaProject)  throws CoreException{
		IFactoryPath path = AptConfig.getFactoryPath(javaProject);
		path.disablePlugin(Activator.PLUGIN_ID);
		AptConfig.setFactoryPath(javaProject, path);
		AptConfig.setEnabled(javaProject, false);
	}
}
