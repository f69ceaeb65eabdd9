/*
 * Supplies the attribute rows for a wizard viewer from an entity, an array of attributes or a
 * list; any other input gives null.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.provider;

import com.ibm.jee.jpa.entity.config.internal.model.JpaAttributeImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * This is a content provider for the attributes tree in the wizard selection UI
 *
 */

public class AttributeContentProvider implements IStructuredContentProvider
{
	@Override
	public void dispose() {}

	@SuppressWarnings("unchecked")
	@Override
	public Object[] getElements(Object inputElement)
	{

		if (inputElement instanceof JpaEntityImpl)
		{
			JpaEntityImpl entity = (JpaEntityImpl) inputElement;
			// For an entity, the rows are its attribute implementations in their stored order.
			return entity.getAttributeImpls().toArray();
		}
		else if(inputElement instanceof Object[])
		{
			Object[] attributesArray = (Object[]) inputElement;
			List<JpaAttributeImpl> attributes = new ArrayList<JpaAttributeImpl>();
			for(Object i : attributesArray)
			{
				// Each array element must be a JpaAttributeImpl, or the cast fails.
				attributes.add((JpaAttributeImpl) i);
			}
			return attributes.toArray();
		}
		else if(inputElement instanceof List<?>)
		{
			// A list's elements are shown as they are, without being cast.
			List<?> attributes = (ArrayList<?>) inputElement;
			return attributes.toArray();
		}
		else
		{
			return null;
		}

	}

	@Override
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {}

}
