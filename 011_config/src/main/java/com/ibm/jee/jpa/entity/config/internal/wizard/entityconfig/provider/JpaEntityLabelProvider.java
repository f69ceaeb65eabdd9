/*
 * Gives the icon and the name for each entity row in the wizard's selection table. Icons come from
 * validating the entity through the JpaBaseDataModelProvider stored in the data model. Names
 * follow the model's showFullPath flag at the time of each call.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.provider;

import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.util.JpaEntityConfigImageUtil;
import com.ibm.jee.jpa.entity.config.util.overlay.JpaEntityConfigImageWithOverlaysProvider;
import com.ibm.jee.jpa.entity.config.wizard.base.datamodel.JpaBaseDataModelProvider;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

/**
 * Label Provider for the UI entity selection
 * This provider takes the entities information and uses icons/overlays accordingly to differentiate,
 * if showErrors is true, then icons are used to inform the user if there are any errors that need to be fixed.
 */

public class JpaEntityLabelProvider extends LabelProvider implements ITableLabelProvider
{
	/**
	 * When true, every entity icon goes through the overlay provider, even when validation passes.
	 */
	private final boolean showErrors;
	private final IDataModel model;
	
	public JpaEntityLabelProvider(IDataModel model)
	{
		this(model, false);
	}
	
	public JpaEntityLabelProvider(IDataModel model, boolean showErrors)
	{
		this.showErrors = showErrors;
		this.model = model;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex)
	{
		JpaEntityImpl entity = (JpaEntityImpl)element;
		// The model must hold the base data model provider under this property; without it the
		// validate calls below fail.
		JpaBaseDataModelProvider baseProvider = (JpaBaseDataModelProvider)this.model.getProperty("IJpaBaseDataModelProperties.baseDataModelProvider"); //$NON-NLS-1$
		IStatus packageStatus = baseProvider.validate(entity, "IJpaEntityConfigDataModelProperties.entityPackageError"); //$NON-NLS-1$
		IStatus validEditStatus = baseProvider.validate(entity, "IJpaEntityConfigDataModelProperties.entityValidateEditError"); //$NON-NLS-1$
		
		// The plain icon is used only when errors are not being shown and both the package check
		// and the validate-edit check pass; otherwise the full validation status chooses the
		// overlay.
		if(!showErrors && packageStatus.isOK() && validEditStatus.isOK())
		{
			return JpaEntityConfigImageUtil.getJpaEntitySize16Image();
		}
		else
		{
			JpaEntityConfigImageWithOverlaysProvider jpaEntityConfigImageWithOverlaysProvider = JpaEntityConfigImageWithOverlaysProvider.getInstance();
			IStatus status = baseProvider.validate(entity);
			return jpaEntityConfigImageWithOverlaysProvider.getImage(entity, status);
		}
	}

	@Override
	public String getColumnText(Object element, int columnIndex)
	{
		JpaEntityImpl entity = null;
		
		if (element instanceof JpaEntityImpl)
		{
			entity = (JpaEntityImpl) element;
			// The column index is ignored, so every column shows the same name, and the flag is
			// read on each call, so a change shows on the next refresh.
			boolean showFullPath = this.model.getBooleanProperty("IJpaEntityConfigDataModelProperties.showFullPath"); //$NON-NLS-1$
			if (showFullPath)
			{
				return	entity.getFullyQualifiedEntityName();
			}
			else
			{
				return	entity.getShortName();
			}
		}
		else
		{
			return null;
		}
	}
	
}
