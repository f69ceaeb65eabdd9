/*
 * Opens an ORM mapping file through the inherited selectProperEditor. The JPA 2.1 variant of the
 * custom editor is used when the file's project has the JPA 2.1 facet, and the plain custom editor
 * otherwise. The XML multi-page editor is the fallback.
 */
package com.ibm.jee.jpa.was.ui.internal;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jpt.jpa.core.jpa2_1.JpaProject2_1;
import org.eclipse.ui.IEditorLauncher;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

public class JPAOrmEditorLauncher extends JPAEditorLauncher
		implements IEditorLauncher {
	private static final String DALI_EDITOR = "org.eclipse.wst.xml.ui.internal.tabletree.XMLMultiPageEditorPart";
	private static final String IBM_EDITOR = "com.ibm.jee.was.schemas.orm.editor";
	private static final String IBM_EDITOR_JPA21 = "com.ibm.jee.was.schemas.orm.v21.editor";
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void open(IPath path) {
		// A path outside the workspace yields a null file. The next call then throws, the catch
		// below logs it, and no editor opens.
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(path);
		try {
			IFacetedProject facetedProject = ProjectFacetsManager.create(file.getProject());
			if (facetedProject != null && facetedProject.hasProjectFacet(JpaProject2_1.FACET_VERSION)) {
				selectProperEditor(path, DALI_EDITOR, IBM_EDITOR_JPA21);
			} else {
				selectProperEditor(path, DALI_EDITOR, IBM_EDITOR);
			}
		} catch (Exception e) {
			// Any failure, including facet creation errors, is logged rather than rethrown to the
			// workbench.
			JpaWasExtUiPlugin.log(e);
		}
	}
	
	/**
	 * {@inheritDoc} Currently <code>true</code> is returned in any way.
	 */
	@Override
	public boolean verifyProject(IFacetedProject facetedProject) {
		// No prerequisites are checked, so a faceted project always gets the custom editor.
		return true;
	}
}
