package com.ibm.jee.jpa.entity.config.wizard.base.datamodel;

import com.ibm.jee.jpa.entity.config.model.IPropertyStore;
import com.ibm.jee.jpa.entity.config.wizard.base.operation.IJpaWizardOperation;

import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.wst.common.frameworks.datamodel.DataModelPropertyDescriptor;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

/**
 * A JPA data model provider delegate extends the functionality of a data model
 * provider for a specific operation and must be implemented by the contributor.
 *
 */
public interface IJpaDataModelProviderDelegate {

	/**
	 * This method is called whenever the datamodel provider which is
	 * extended by this delegate is disposed.
	 */
	public abstract void dispose();

	/**
	 * Return the main operation that is created by this delegate. If the
	 * operation does not contribute to the main operation, a no-op
	 * operation can be returned here.
	 *
	 * @return IJpaWizardOperation
	 */
	public abstract IJpaWizardOperation getDefaultOperation();

	/**
	 * Return the default property if the property matches one of the 
	 * properties handled by the delegate.
	 *
	 * @param propertyName
	 *
	 * @return Object - the default property for the given name
	 */
	public abstract Object getDefaultProperty(String propertyName);

	/**
	 * Returns a list of all the extended properties. Mainly used for
	 * the composition.
	 *
	 * @return List
	 */
	public abstract List getExtendedContext();

	/**
	 * Return this delegates ID
	 *
	 * @return String
	 */
	public abstract String getID();

	/**
	 * Return the property descriptor for the given property if it matches one of the
	 * properties handled by the delegate.
	 *
	 * @param propertyName
	 *
	 * @return DataModelPropertyDescriptor
	 */
	public abstract DataModelPropertyDescriptor getPropertyDescriptor(String propertyName);

	/**
	 * Returns this delegates property names.
	 *
	 * @return {@link Set}
	 */
	public abstract Set<String> getPropertyNames();

	/**
	 * Returns the property descriptors for the given property if it matches one
	 * of the properties handled by this delegate.
	 *
	 * @param propertyName
	 *
	 * @return DataModelPropertyDescriptor[]
	 */
	public abstract DataModelPropertyDescriptor[] getValidPropertyDescriptors(String propertyName);

	/**
	 * Initialize a delegate
	 */
	public abstract void init();

	/**
	 * Should return true if the given property should be enabled and false
	 * if this property should be disabled. If the property define is not handled
	 * by the delegate it should just return true.
	 *
	 * @param propertyName
	 *
	 * @return boolean
	 */
	public abstract boolean isPropertyEnabled(String propertyName);

	/**
	 * This method notifies the delegate everytime a property is changed.
	 * If the property is not handled by this delegate it should just return false. 
	 *
	 * @param propertyName
	 * @param propertyValue
	 *
	 * @return boolean - true if property handled, false otherwise
	 */
	public abstract boolean propertySet(String propertyName, Object propertyValue);

	/**
	 * Set the dataModel so the delegate can retrieve/set properties
	 *
	 * @param model
	 */
	public abstract void setDataModel(IDataModel model);

	/**
	 * Validates the given property store. Usually used to validate all the given properties.
	 *
	 * @param store
	 *
	 * @return IStatus
	 */
	public abstract IStatus validate(IPropertyStore store);

	/**
	 * Validates the given property in the given store. Usually used to validate one specific property
	 * for a delegate
	 *
	 * @param store
	 * @param propertyName
	 *
	 * @return IStatus
	 */
	public abstract IStatus validate(IPropertyStore store, String propertyName);

	/**
	 * Validates the given property. Usually used to validate a property
	 * handled by this delegate.
	 *
	 * @param propertyName
	 *
	 * @return IStatus
	 */
	public abstract IStatus validate(String propertyName);

}
