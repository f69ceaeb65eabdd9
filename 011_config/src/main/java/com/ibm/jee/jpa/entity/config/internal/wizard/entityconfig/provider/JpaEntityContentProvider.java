/*
 * Supplies the entities shown in the wizard's entity selection viewer, filtering a list input down
 * to one project unless all entities are to be shown.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.provider;

import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content Provider for the UI Selection of JPA entities
 *
 */

public class JpaEntityContentProvider implements IStructuredContentProvider
{
	private final IProject project;
	/**
	 * When true, or when no project was given, every entity in a list input is shown.
	 */
	private final boolean showAllAvailable;
	
	public JpaEntityContentProvider(IProject project, boolean showAllAvailable)
	{
		this.project = project;
		this.showAllAvailable = showAllAvailable;
	}
	
	@Override
	public void dispose() {}

	@Override
	public Object[] getElements(Object inputElement) 
	{
		if (inputElement instanceof List<?>)
		{
			List<JpaEntityImpl> allEntities = (List<JpaEntityImpl>) inputElement;
			List<JpaEntityImpl> entitiesToShow = new ArrayList<JpaEntityImpl>();
			for (JpaEntityImpl entity : allEntities)
			{
				// Example: with a project set and showAllAvailable false, entities from other
				// projects, or entities with no project, are left out.
				if (showAllAvailable || (project == null))
                {
					entitiesToShow.add(entity);
                }
				else
				{
					IProject currentProject = null;
					currentProject = entity.getProject();
					if(project.equals(currentProject))
					{
						entitiesToShow.add(entity);
					}
				}
			}
			return entitiesToShow.toArray();
		}
		else if(inputElement instanceof Object[])
		{
			// An array input is returned without filtering.
			return (Object[])inputElement;
		}
		else
		{
			return null;
		}
		
	}

	@Override
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {}

}
