/*
 * Labels attribute rows in two columns: the attribute name (exactly, the result page matches item
 * text against attribute names) with a key or column icon, and the attribute type.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.provider;

import com.ibm.jee.jpa.entity.config.internal.model.JpaAttributeImpl;
import com.ibm.jee.jpa.entity.config.util.JpaEntityConfigImageUtil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the attribute tables (primary key task, result attributes page)
 */
public class AttributeLabelProvider extends LabelProvider implements ITableLabelProvider
{
	// The image util allocates a new Image per call, so each image is made once and disposed here.
	private Image pkImage;
	private Image columnImage;

	@Override
	public Image getColumnImage(Object element, int columnIndex)
	{
		if (columnIndex != 0 || !(element instanceof JpaAttributeImpl))
		{
			return null;
		}
		if (((JpaAttributeImpl) element).isPrimaryKey())
		{
			if (pkImage == null)
				pkImage = JpaEntityConfigImageUtil.getPKColumnSize16Image();
			return pkImage;
		}
		if (columnImage == null)
			columnImage = JpaEntityConfigImageUtil.getColumnSize16Image();
		return columnImage;
	}

	@Override
	public String getColumnText(Object element, int columnIndex)
	{
		if (!(element instanceof JpaAttributeImpl))
		{
			return ""; //$NON-NLS-1$
		}
		JpaAttributeImpl attribute = (JpaAttributeImpl) element;
		if (columnIndex == 0)
		{
			return attribute.getAttributeName();
		}
		String type = attribute.getAttributeType();
		return type == null ? "" : type.replace("java.lang.", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public void dispose()
	{
		if (pkImage != null)
			pkImage.dispose();
		if (columnImage != null)
			columnImage.dispose();
		pkImage = columnImage = null;
		super.dispose();
	}
}
