package com.ibm.jee.jpa.entity.config.wizard.base.datamodel;

import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.operation.JpaBaseWizardOperation;
import com.ibm.jee.jpa.entity.config.model.IPropertyStore;
import com.ibm.jee.jpa.entity.config.wizard.base.extender.JpaBaseWizardExtenderManager;
import com.ibm.jee.jpa.entity.config.wizard.base.operation.IJpaWizardOperation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelProvider;
import org.eclipse.wst.common.frameworks.datamodel.DataModelPropertyDescriptor;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;

/**
 * This class is based heavily on the DataModelProvider from the WST wizard framework.  Please
 * consult the documentation there for information regarding how data model providers work.
 * 
 * The main difference for this implementation is that there is an extra level of 'delegation' which
 * was added.  Rather than just extending an operation and a data model provider to add in new
 * functionality for the JPA wizard there are now two levels of delegation to add in the functionality.
 * So think of this data model functionality as the top level data model which now delegates specific
 * functionality on to a number of pluggable data delegates which are defined via extension points.
 * 
 * This base data model provider will collect functionality defined in pluggable delegates, aggregate
 * that functionality together, and present it to the consumer as if it were one data structure.
 * 
 * For example if multiple operations are defined in a wizard they will now be run as one operation.
 */
public class JpaBaseDataModelProvider extends AbstractDataModelProvider implements IJpaBaseDataModelProperties 
{
	private List<IJpaDataModelProviderDelegate> delegates;
	private final boolean shouldRunInBackground;

	public JpaBaseDataModelProvider(IProject project, String wizardClass) 
	{
		this(project, wizardClass, false);
	}
	
	public JpaBaseDataModelProvider(IProject project, String wizardClass, boolean shouldRunInBackground) 
	{
		this.shouldRunInBackground = shouldRunInBackground;
		
		JpaBaseWizardExtenderManager manager = JpaBaseWizardExtenderManager.getInstance();
		
		delegates = manager.getDataModelProviderDelegates(project, wizardClass);
	}

	/**
	 * Calls dispose on all the delegates
	 */
	public void dispose() 
	{
		for (IJpaDataModelProviderDelegate delegate : delegates) 
		{
			delegate.dispose();
		}
		delegates = null;
		model = null;
		super.dispose();
	}

	/**
	 * @return The default operation is now an aggregation of the delegates default operations.  Refer
	 * to the class javadocs for more information
	 */
	public IDataModelOperation getDefaultOperation() 
	{
		List<IJpaWizardOperation> operations = new ArrayList<IJpaWizardOperation>();
		for (IJpaDataModelProviderDelegate delegate : delegates) 
		{
			IJpaWizardOperation temp = delegate.getDefaultOperation();
			if (temp != null) 
			{
				operations.add(temp);
			}
		}
		return new JpaBaseWizardOperation(model, operations, shouldRunInBackground);
	}

	/**
	 * This is the only property that is defined at this level.  The only purpose of this property is
	 * so that the delegates that need to implement a cross listener can make use of this functionality.
	 * 
	 * So the intent is if you need a property to make reference back to this data model then use the
	 * property baseDataModelProvider.
	 * 
	 * @return The instance of the base data model provider
	 */
	public Object getDefaultProperty(String propertyName) 
	{
		Object result = null;
		if (propertyName.equals("IJpaBaseDataModelProperties.baseDataModelProvider")) //$NON-NLS-1$
		{
			return this;
		}
		
		for (IJpaDataModelProviderDelegate delegate : delegates) 
		{
			result = delegate.getDefaultProperty(propertyName);
			if (result != null) 
			{
				return result;
			}
		}
		return super.getDefaultProperty(propertyName);
	}

	/**
	 * @return A list of contexts that are defined by the delegates
	 */
	public List getExtendedContext() 
	{
		List result = new ArrayList();
		for (IJpaDataModelProviderDelegate delegate : delegates) 
		{
			List temp = delegate.getExtendedContext();
			if (temp != null) 
			{
				result.addAll(temp);
			}
		}
		if (!result.isEmpty()) 
		{
			return result;
		}
		return super.getExtendedContext();
	}

	/**
	 * At this level no property descriptor is provided for the property that stores the instance of
	 * the base data model provider.
	 * 
	 * Otherwise each delegate can implement as many property descriptors as they want. It is the base
	 * data model which will retrieve the property descriptor for the requested property name.
	 * 
	 * @return The PropertyDescriptor if it is found.  If the provider is not defined here then
	 * this property descriptor requests the delegates to retrieve it.
	 */
	public DataModelPropertyDescriptor getPropertyDescriptor(String propertyName) 
	{
		if (propertyName.equals("IJpaBaseDataModelProperties.baseDataModelProvider")) //$NON-NLS-1$
		{
			return null;
		}

		DataModelPropertyDescriptor result = null;
		for (IJpaDataModelProviderDelegate delegate : delegates) 
		{
			result = delegate.getPropertyDescriptor(propertyName);
			if (result != null) 
			{
				return result;
			}
		}
		return super.getPropertyDescriptor(propertyName);
	}

	/**
	 * The property defined in the base is added first, then each delegate is called individually to
	 * return a set of property names which are aggregated into one simple set.
	 * 
	 * @return The set of property names valid for each delegate
	 */
	public Set<String> getPropertyNames() 
	{
		Set<String> result = new HashSet<String>();
		result.add("IJpaBaseDataModelProperties.baseDataModelProvider"); //$NON-NLS-1$
		
		for (IJpaDataModelProviderDelegate delegate : delegates) 
		{
			Set<String> temp = delegate.getPropertyNames();
			if (temp != null) 
			{
				result.addAll(temp);
			}
		}
		return result;
	}

	/**
	 * Similar to the get property descriptor methods the base data model will hold the property
	 * descriptor for the name of the base data model provider instance, but more of this functionality
	 * will be implemented by the various delegates.
	 * 
	 * @return Each delegate will return the set of valid property descriptors for the requested
	 * property name
	 */
	public DataModelPropertyDescriptor[] getValidPropertyDescriptors(String propertyName) 
	{
		if (propertyName.equals("IJpaBaseDataModelProperties.baseDataModelProvider")) //$NON-NLS-1$
		{
			return null;
		}
		Set<DataModelPropertyDescriptor> result = new HashSet<DataModelPropertyDescriptor>();
		for (IJpaDataModelProviderDelegate delegate : delegates) 
		{
			DataModelPropertyDescriptor[] temp = delegate.getValidPropertyDescriptors(propertyName);
			if (temp != null) 
			{
				for (DataModelPropertyDescriptor dataModelPropertyDescriptor : temp) 
				{
					result.add(dataModelPropertyDescriptor);
				}
			}
		}
		if (!result.isEmpty()) 
		{
			return result.toArray(new DataModelPropertyDescriptor[]{});
		}
		
		return super.getValidPropertyDescriptors(propertyName);
	}

	/**
	 * Inform the delegates of the data model immediately before the init call itself
	 */
	public void init() 
	{
		super.init();
		for (IJpaDataModelProviderDelegate delegate : delegates) 
		{
			delegate.setDataModel(model);
			delegate.init();
		}
	}

	/**
	 * The propertyEnabled functionality is deemed enabled for the base data model if the property
	 * is enabled for every delegate.
	 */
	public boolean isPropertyEnabled(String propertyName) 
	{
		boolean result = true;
		if (propertyName.equals("IJpaBaseDataModelProperties.baseDataModelProvider")) //$NON-NLS-1$
		{
			return true;
		}
		
		for (IJpaDataModelProviderDelegate delegate : delegates) 
		{
			result &= delegate.isPropertyEnabled(propertyName);
		}
		return result;
	}

	/**
	 * Passes the property on to every delegate.
	 * 
	 * @return False for the base property, otherwise true.
	 */
	public boolean propertySet(String propertyName, Object propertyValue) 
	{
		if (propertyName.equals("IJpaBaseDataModelProperties.baseDataModelProvider")) //$NON-NLS-1$
		{
			return false;
		}
		
		boolean result = true;
		for (IJpaDataModelProviderDelegate delegate : delegates) 
		{
			result |= delegate.propertySet(propertyName, propertyValue);
		}
		return result;
	}

	/**
	 * Validation is done in this instance as more of an aggregation of all the status's returned by
	 * each delegate for each property.  The value returned is a multi-status of all the delegates
	 * statuses for the properties of the store.
	 * 
	 * @return A multi-status carrying the message of the worst status
	 */
	public IStatus validate(IPropertyStore store) 
	{
		return validate(store, (Set<String>) null);
	}

	/**
	 * Same as {@link #validate(IPropertyStore)} except it respects any properties that should be
	 * excluded from the validation process.
	 * 
	 * @return A multi-status carrying the message of the worst status
	 */
	public IStatus validate(IPropertyStore store, Set<String> excludedProperties) 
	{
		List<IStatus> result = new ArrayList<IStatus>();
		IStatus worstStatus = Status.OK_STATUS;
		for (String propertyName : store.getPropertyNames()) 
		{
			if (excludedProperties != null && excludedProperties.contains(propertyName)) 
			{
				continue;
			}	
			IStatus temp= validate(store, propertyName);
			if (temp != null && !temp.isOK()) 
			{
				worstStatus = worstStatus.getSeverity() < temp.getSeverity() ? temp : worstStatus;
				result.add(temp);
			}
		}
		if (!result.isEmpty()) 
		{
			return new MultiStatus("com.ibm.jee.jpa.entity.config", -1, result.toArray(new IStatus[0]), worstStatus.getMessage(), null); //$NON-NLS-1$
		}
		return Status.OK_STATUS;
	}

	/**
	 * @return The status returned from the aggregation of all the requested property status's from
	 * the various delegates.
	 */
	public IStatus validate(IPropertyStore store, String propertyName) 
	{
		List<IStatus> result = new ArrayList<IStatus>();
		IStatus worstStatus = Status.OK_STATUS;
		for (IJpaDataModelProviderDelegate delegate : delegates) 
		{	
			IStatus temp = delegate.validate(store, propertyName);
			if (temp != null && !temp.isOK()) 
			{
				worstStatus = worstStatus.getSeverity() < temp.getSeverity() ? temp : worstStatus;
				result.add(temp);
			}
		}
		
		if (!result.isEmpty()) 
		{
			return new MultiStatus("com.ibm.jee.jpa.entity.config", -1, result.toArray(new IStatus[0]), worstStatus.getMessage(), null); //$NON-NLS-1$
		}
		
		return Status.OK_STATUS;
	}

	/**
	 * If the property type is anything but a IPropertyStore then this just does the same thing as
	 * the other validate implementations.  However if the property is a property store say from a
	 * nested data model than the data model is asked to validate the properties that it represents.
	 */
	public IStatus validate(String propertyName) 
	{
		if (propertyName.equals("IJpaBaseDataModelProperties.baseDataModelProvider")) //$NON-NLS-1$
		{
			return Status.OK_STATUS;
		}
		
		List<IStatus> result = new ArrayList<IStatus>();
		IStatus worstStatus = Status.OK_STATUS;
		for (IJpaDataModelProviderDelegate delegate : delegates) 
		{
			IStatus temp = delegate.validate(propertyName); 
			if (temp != null && !temp.isOK()) 
			{
				worstStatus = worstStatus.getSeverity() < temp.getSeverity() ? temp : worstStatus;
				result.add(temp);
			}
		}
		
		Object property = getProperty(propertyName);
		if (property instanceof IPropertyStore) 
		{
			IStatus temp = validate((IPropertyStore) property); 
			if (temp != null && !temp.isOK()) 
			{
				worstStatus = worstStatus.getSeverity() < temp.getSeverity() ? temp : worstStatus;
				result.add(temp);
			}
		}
		if (!result.isEmpty()) 
		{
			// Worst severity first
			Collections.sort(result, new Comparator<IStatus>() 
			{
				public int compare(IStatus status1, IStatus status2) 
				{
					if (status1.getSeverity() == status2.getSeverity()) 
					{
						return 0;
					} 
					else if (status1.getSeverity() > status2.getSeverity()) 
					{
						return -1;
					}
					return 1;
				}
			});
			return new MultiStatus("com.ibm.jee.jpa.entity.config", -1, result.toArray(new IStatus[0]), worstStatus.getMessage(), null); //$NON-NLS-1$
		}
		return Status.OK_STATUS;
	}
}
