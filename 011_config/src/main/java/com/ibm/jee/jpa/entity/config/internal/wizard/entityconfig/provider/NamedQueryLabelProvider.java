/*
 * Labels named query rows with the same named query icon in every column and with the query name
 * in the first column only.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.provider;

import com.ibm.jee.jpa.entity.config.internal.model.JpaNamedQueryImpl;
import com.ibm.jee.jpa.entity.config.util.JpaEntityConfigImageUtil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * This is a query label provider for the named query table in the JPQL wizard selection UI
 *
 */

public class NamedQueryLabelProvider extends LabelProvider implements ITableLabelProvider
{
	@Override
	public Image getColumnImage(Object element, int columnIndex)
	{
		return JpaEntityConfigImageUtil.getNamedQuerySize16Image();
	}

	@Override
	public String getColumnText(Object element, int columnIndex)
	{
		if (columnIndex == 0 && (element instanceof JpaNamedQueryImpl))
		{
			JpaNamedQueryImpl namedQuery = (JpaNamedQueryImpl) element;
			return namedQuery.getQueryName();
		}
		else
		{
			// Other columns, and elements that are not named queries, get an empty string rather
			// than null.
			return ""; //$NON-NLS-1$
		}
	}
}
