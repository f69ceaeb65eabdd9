/*
 * Supplies relationship rows for the wizard viewer from a list input; anything other than a list
 * gives null.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.provider;

import com.ibm.jee.jpa.entity.config.internal.model.JpaRelationshipImpl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * This is a content provider for the relationships in the wizard selection UI;
 * relationships marked as removed are left out.
 *
 */

public class RelationshipContentProvider implements IStructuredContentProvider
{

	@Override
	public void dispose() {}

	@Override
	public Object[] getElements(Object inputElement)
	{
		if (inputElement instanceof List<?>)
		{
			// Elements must be JpaRelationshipImpl, or the cast in the loop fails.
			List<JpaRelationshipImpl> relationships = (List<JpaRelationshipImpl>) inputElement;
			List<JpaRelationshipImpl> validRelationships = new ArrayList<JpaRelationshipImpl>();
			for (JpaRelationshipImpl relationship : relationships)
			{
				// Removed relationships stay in the model's list but are hidden here; for example,
				// a list of three with one REMOVED shows two rows.
				if (relationship.getStatus() != JpaRelationshipImpl.RELATIONSHIP_STATE.REMOVED)
				{
					validRelationships.add(relationship);
				}
			}
			return validRelationships.toArray();
		}
		else
		{
			return null;
		}
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

}
