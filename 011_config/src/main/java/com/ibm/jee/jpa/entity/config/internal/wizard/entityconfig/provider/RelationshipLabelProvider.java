/*
 * Labels relationship rows: the first column shows a cardinality icon and the short name of the
 * relationship's entity, and other columns are blank.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.provider;

import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaRelationshipImpl;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.util.JpaEntityConfigImageUtil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class RelationshipLabelProvider extends LabelProvider implements ITableLabelProvider
{
	public RelationshipLabelProvider() {}

	@Override
	public Image getColumnImage(Object element, int columnIndex)
	{
		// Only column 0 gets an image. Case 0 falls through to default when the element is not a
		// relationship or its cardinality matches none of the four kinds, so the result is null.
		switch (columnIndex)
		{
			case 0:
			{
				if (element instanceof JpaRelationshipImpl)
				{
					JpaRelationshipImpl relationship = (JpaRelationshipImpl) element;
					JpaRelationshipImpl.RELATIONSHIP_CARDINALITY multiplicity = relationship.getCardinality();
					if (multiplicity == JpaRelationshipImpl.RELATIONSHIP_CARDINALITY.ONE_TO_ONE)
					{
						return JpaEntityConfigImageUtil.getOneToOneSize16Image();
					}
					else if (multiplicity == JpaRelationshipImpl.RELATIONSHIP_CARDINALITY.ONE_TO_MANY)
					{
						return JpaEntityConfigImageUtil.getOneToManySize16Image();
					}
					else if (multiplicity == JpaRelationshipImpl.RELATIONSHIP_CARDINALITY.MANY_TO_ONE)
					{
						return JpaEntityConfigImageUtil.getManyToOneSize16Image();
					}
					else if (multiplicity == JpaRelationshipImpl.RELATIONSHIP_CARDINALITY.MANY_TO_MANY)
					{
						return JpaEntityConfigImageUtil.getManyToManySize16Image();
					}
				}
			}
			default:
				return null;
		}
	}

	@Override
	public String getColumnText(Object element, int columnIndex)
	{
		if (element instanceof JpaRelationshipImpl)
		{
			JpaRelationshipImpl relationship = (JpaRelationshipImpl) element;
			switch (columnIndex)
			{
				case 0:
					// When the relationship has no entity, a fixed message is shown instead of a
					// name.
					JpaEntityImpl entity = relationship.getEntity();
					if (entity != null)
					{
						return entity.getShortName();
					}
					else
					{
						return Messages.AddRelationshipControlProvider_6;
					}
				// Column 1 and any higher column show an empty string, as do elements that are not
				// relationships.
				case 1:
					return ""; //$NON-NLS-1$
				default:
					return ""; //$NON-NLS-1$
			}
		}
		else
		{
			return ""; //$NON-NLS-1$
		}
	}
}
