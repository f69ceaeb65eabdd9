package com.ibm.jee.jpa.entity.config.wizard.base.ui.task;

import com.ibm.etools.slickui.SlickControlProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelSynchHelper;

/**
 * Common base class for control providers
 */
public abstract class AbstractControlProvider extends SlickControlProvider
{
    protected IDataModel          model;
    protected DataModelSynchHelper synchHelper;

    /**
     * @see com.ibm.etools.slickui.SlickControlProvider#dispose()
     */
    @Override
    public void dispose()
    {
        super.dispose();

        if (synchHelper != null)
        {
            synchHelper.dispose();
            synchHelper = null;
        }
    }

    /**
     * Takes the model object as the IDataModel and creates the synch helper for it
     */
    public void doInitialize(Composite parent)
    {
        model = (IDataModel) modelObject;
        synchHelper = new DataModelSynchHelper(model);
    }

    /**
     * Subclasses should override to return the properties in their models which should be used during validation
     * @return The property names for validation
     */
    public Set<String> getValidationPropertyNames()
    {
    	return new HashSet<String>();
    }

    /**
     * Gets the validation state of the provider based on the values in the underlying IDataModel
     *
     * @return An instance of {@link IStatus}
     */
    public final IStatus getValidationState()
    {
    	List<IStatus> result = new ArrayList<IStatus>();
    	IStatus worstStatus = Status.OK_STATUS;

    	if (model != null)
    	{
    		Set<String> propertyNames = getValidationPropertyNames();

    		if (propertyNames != null)
    		{
		        for (String propertyName : propertyNames)
		        {
		            IStatus temp = model.validateProperty(propertyName);

		            if (temp != null && !(temp.isOK()))
		            {
		            	worstStatus = worstStatus.getSeverity() < temp.getSeverity() ? temp : worstStatus;
		            	result.add(temp);
		            }
		        }
    		}
    	}

    	if (!result.isEmpty())
    		return new MultiStatus("com.ibm.jee.jpa.entity.config", -1, result.toArray(new IStatus[0]), worstStatus.getMessage(), null); //$NON-NLS-1$
    	else
    		return Status.OK_STATUS;
    }

    /**
     * Initializes the names of properties that should be used during validation, where validation is the calling
     * of {@link IDataModel#validateProperty(String)} on all properties that this provider modifies.
     */
    protected void initValidationNames()
    {
    }

    /**
     * Subclasses may override to decide whether the provider should be shown for the given model
     */
    public boolean shouldShow(IDataModel model)
    {
        return true;
    }

    /**
     * Delegates to {@link #shouldShow(IDataModel)} with the model taken as an IDataModel
     */
	public final boolean shouldShow(Object model)
    {
    	return shouldShow((IDataModel) model);
    }
}
