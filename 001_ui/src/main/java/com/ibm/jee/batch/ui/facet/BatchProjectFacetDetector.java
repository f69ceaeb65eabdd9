/*
 * Adds an overlay icon to projects in decorated views when they carry the batch facet but neither
 * the EJB nor the web facet. The workbench calls decorate for each element; elements that are not
 * projects are ignored, and the facet test decides whether the overlay is added.
 */
package com.ibm.jee.batch.ui.facet;

import com.ibm.jee.batch.ui.BatchUIPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.wst.common.project.facet.core.FacetedProjectFramework;

@SuppressWarnings("restriction")
public class BatchProjectFacetDetector extends BaseLabelProvider implements ILightweightLabelDecorator {

	private static final String BATCH_PROJECT_DECORATOR_ICON = "icons/project-decorator2.png"; //$NON-NLS-1$

	private ImageDescriptor descriptor;

	public BatchProjectFacetDetector() {

	}

	@Override
	public void decorate(Object element, IDecoration decoration) {
		if(element instanceof IProject) {
			IProject project = (IProject)element;
			if(isBatchDecorableProject(project) ) {
				// Loaded on first use and reused for every later decorated project.
				if(descriptor == null) {
					descriptor = BatchUIPlugin.getImageDescriptor(BATCH_PROJECT_DECORATOR_ICON);
				}
				decoration.addOverlay(descriptor, IDecoration.TOP_LEFT);
			}
		}
	}


	// Only batch projects that are neither EJB nor web projects get the decorator
	private boolean isBatchDecorableProject(IProject project) {
		try {
			if(FacetedProjectFramework.hasProjectFacet(project, "com.ibm.jee.batch") && //$NON-NLS-1$
					!(FacetedProjectFramework.hasProjectFacet(project, "jst.ejb") || //$NON-NLS-1$
					  FacetedProjectFramework.hasProjectFacet(project, "jst.web")) //$NON-NLS-1$
			) {
				return true;
			}
		}catch(CoreException ce) {
			ce.printStackTrace();
		}
		return false;
	}

}
