/*
 * Supplies the named query rows for the JPQL wizard table by copying a list input into an array;
 * any other input gives null.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.provider;

import com.ibm.jee.jpa.entity.config.internal.model.JpaNamedQueryImpl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * This is a content provider for the named query table in the JPQL wizard selection UI
 *
 */

public class NamedQueryContentProvider implements IStructuredContentProvider
{

	@Override
	public void dispose() {}

	@Override
	public Object[] getElements(Object inputElement)
	{
		if (inputElement instanceof List<?>)
		{
			// The list's elements must be JpaNamedQueryImpl, or the loop fails on the cast.
			List<JpaNamedQueryImpl> queryMethods = (List<JpaNamedQueryImpl>) inputElement;
			List<JpaNamedQueryImpl> validQueryMethods = new ArrayList<JpaNamedQueryImpl>();
			for (JpaNamedQueryImpl queryMethod : queryMethods)
			{
				// Every query in the list is copied, with no filtering.
				validQueryMethods.add(queryMethod); 
			}
			return validQueryMethods.toArray();
		}
		else
		{
			return null;
		}
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

}
