/*
 * Action delegate that turns each selected object into an entity model whenever the selection
 * changes, then runs the inherited launch(). The launcher reads the project, the selected entities
 * and the class-path flag through the overridden methods. Persistent types are wrapped directly,
 * resources are looked up through InternalJpaSearchUtil, and other objects are dropped.
 * selectionChanged must run before getProject, because getProject walks selectedObjects.
 */
package com.ibm.jee.jpa.entity.config.internal.action;

import com.ibm.jee.jpa.entity.config.internal.launcher.AbstractEntityConfigWizardLauncher;
import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.util.InternalJpaSearchUtil;
import com.ibm.jee.jpa.entity.config.model.IJpaEntity;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jpt.jpa.core.context.PersistentType;
import org.eclipse.ui.IActionDelegate;

/**
 * Action that launches the entity configuration wizard for the selected entities.
 */
public class EntityConfigAction extends AbstractEntityConfigWizardLauncher
		implements IActionDelegate {

	protected ArrayList<IJpaEntity> selectedEntities;
	private Object[] selectedObjects;
	private boolean showAllInClassPath;

	/**
	 * Returns null for an unsupported object, or when the resource lookup finds nothing. The
	 * caller filters these nulls out.
	 */
	protected IJpaEntity getEntityForSelectedObject(Object object) {
		if (object instanceof PersistentType) {
			return new JpaEntityImpl((PersistentType) object);
		} else if (object instanceof IResource) {
			return InternalJpaSearchUtil.getEntityImplByResource((IResource) object);
		}
		return null;
	}

	protected IProject getProject() {
		List<IJpaEntity> selectedEntities = getSelectedEntities();
		IProject project = null;
		// The first entity's project wins. If there is no entity, or it has no project, the first
		// selected resource supplies the project.
		if (null != selectedEntities && !selectedEntities.isEmpty()) {
			project = selectedEntities.get(0).getProject();
		}
		if (null == project) {
			for (Object o : selectedObjects) {
				if (o instanceof IResource) {
					project = ((IResource) o).getProject();
					break;
				}
			}
		}
		return project;
	}

	protected List<IJpaEntity> getSelectedEntities() {
		// Created lazily, so callers get an empty list rather than null before any selection.
		if (null == selectedEntities) {
			selectedEntities = new ArrayList<IJpaEntity>();
		}

		return selectedEntities;
	}

	public void run(IAction action) {
		launch();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection ss = (IStructuredSelection) selection;
			selectedObjects = ss.toArray();

			// try to get the selected entities
			selectedEntities = new ArrayList<IJpaEntity>();
			for (Object object : selectedObjects) {
				IJpaEntity e = getEntityForSelectedObject(object);
				if (null != e) {
					selectedEntities.add(e);
				}
			}

			// When no entity is recognised, the launcher is told to show every entity on the class
			// path instead.
			showAllInClassPath = selectedEntities.isEmpty();
		}
	}

	@Override
	protected boolean showAllEntitiesInClassPath() {
		return showAllInClassPath;
	}
}
