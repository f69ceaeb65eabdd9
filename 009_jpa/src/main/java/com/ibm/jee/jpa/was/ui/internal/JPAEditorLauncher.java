package com.ibm.jee.jpa.was.ui.internal;

import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.core.jpa2.JpaProject2_0;
import org.eclipse.jst.server.core.FacetUtil;
import org.eclipse.ui.IEditorLauncher;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;

public abstract class JPAEditorLauncher implements IEditorLauncher {
	private static final String[] SUPPORTED_RUNTIMES = new String[] { "com.ibm.ws.ast.st.runtime" };
	
	private static final IProjectFacetVersion[] SUPPORTED_JPA_VERSIONS = new IProjectFacetVersion[] { JpaProject.FACET_VERSION, JpaProject2_0.FACET_VERSION };

	/**
	 * Checks if project facet version is one of SUPPORTED_JPA_VERSIONS
	 * 
	 * @param facetedProject - project facet to verify
	 * @return true if project has supported facet version, false otherwise
	 */
	protected boolean isJPAVersionSupported(IFacetedProject facetedProject) {
		boolean supported = false;
		for (IProjectFacetVersion version : SUPPORTED_JPA_VERSIONS) {
			if (facetedProject.hasProjectFacet(version)) {
				supported = true;
				break;
			}
		}
		return supported;
	}
	
	/**
	 * Checks if runtime facet is one of SUPPORTED_RUNTIMES
	 * 
	 * @param facetedProject - project facet to verify
	 * @return true if project has supported runtime facet, false otherwise
	 */
	protected boolean isRuntimeSupported(IFacetedProject facetedProject) {
		boolean supported = false;
		for (IRuntime runtime : facetedProject.getTargetedRuntimes()) {
			org.eclipse.wst.server.core.IRuntime facetedRuntime = FacetUtil.getRuntime(runtime);
			if (facetedRuntime != null) {
				String runtimeId = facetedRuntime.getRuntimeType().getId();
				for (String supportedRuntime : SUPPORTED_RUNTIMES) {
					if (runtimeId.startsWith(supportedRuntime)) {
						supported = true;
						break;
					}
				}
			}
		}
		return supported;
	}
	
	/**
	 * Choose the proper editor to open based on a subset of project prerequisites validation
	 *  
	 * @param path - absolute path to file
	 * @param daliEditor - standard dali (jpa) editor
	 * @param ibmEditor - custom ibm editor
	 */
	protected void selectProperEditor(IPath path, String daliEditor, String ibmEditor) {
		//resolve the path to a project by traversing its segments from the last to the first
		IProject project = null;
		for (int i=path.segments().length-1; i >= 0; i--) {
			project = ResourcesPlugin.getWorkspace().getRoot().getProject(path.segment(i));
			if (project != null && project.exists()) {
				if (Arrays.equals(project.getLocation().segments(), Arrays.copyOf(path.segments(), i+1)))
					break;
			}
			project = null;
		}
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(path);
		if (file != null && project == null)
			project = file.getProject();
		else if (file == null)
			return;
		if (project != null) {
			IWorkbenchPage page;
			try {
				String editorID = daliEditor;
				IFacetedProject facetedProject = ProjectFacetsManager.create(project);
				if (facetedProject != null) {
					//if all verification steps are ok, open ibm editor instead of default dali
					editorID = verifyProject(facetedProject) ? ibmEditor : daliEditor;
				}
				page = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage();
				IDE.openEditor(page, new FileEditorInput(file), editorID, true);
			} catch (PartInitException e) {
				e.printStackTrace();
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Validates prerequisites such as project facets, runtime, deployment targets etc.
	 * 
	 * @param facetedProject - project to verify
	 * @return true if all prerequisites are satisfied, false otherwise
	 */
	public abstract boolean verifyProject(IFacetedProject facetedProject);
}
