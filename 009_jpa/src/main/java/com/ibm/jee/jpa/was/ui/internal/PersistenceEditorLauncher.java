/*
 * Opens persistence.xml through selectProperEditor. It picks the custom persistence editor only
 * when the project passes the facet version check, and the Dali persistence editor otherwise.
 */
package com.ibm.jee.jpa.was.ui.internal;

import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IEditorLauncher;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;

public class PersistenceEditorLauncher extends JPAEditorLauncher
		implements IEditorLauncher {
	private static final String DALI_EDITOR = "org.eclipse.jpt.jpa.ui.internal.editors.PersistenceEditor";
	private static final String IBM_EDITOR = "com.ibm.jee.was.schemas.persistence.editor";

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void open(IPath path) {
		selectProperEditor(path, DALI_EDITOR, IBM_EDITOR);
	}
	
	/**
	 * {@inheritDoc} Project verification includes {@link #isJPAVersionSupported(IFacetedProject)} 
	 * check only.
	 */
	@Override
	public boolean verifyProject(IFacetedProject facetedProject) {
		// Only the two facet versions in SUPPORTED_JPA_VERSIONS pass. A project with another JPA
		// facet version gets the Dali editor.
		return isJPAVersionSupported(facetedProject);
	}
}
