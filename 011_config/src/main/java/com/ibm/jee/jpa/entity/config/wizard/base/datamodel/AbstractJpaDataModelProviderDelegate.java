/*
 * Default, do-nothing implementation of the delegate contract, which subclasses override
 * selectively. The whole-store validate walks every property name and routes each one by type to a
 * typed validate hook. It folds all non-OK results into one MultiStatus that carries the worst
 * message. The other defaults report every property as enabled and unhandled, with no default,
 * descriptor or names, and supply an operation that always succeeds.
 */
package com.ibm.jee.jpa.entity.config.wizard.base.datamodel;

import com.ibm.jee.jpa.entity.config.jdt.IJpaCompilationUnitManager;
import com.ibm.jee.jpa.entity.config.model.IPropertyStore;
import com.ibm.jee.jpa.entity.config.wizard.base.operation.IJpaWizardOperation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.frameworks.datamodel.DataModelPropertyDescriptor;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

/**
 * Represents a base class for a {@link IJpaDataModelProviderDelegate}.
 *
 */
public abstract class AbstractJpaDataModelProviderDelegate implements
		IJpaDataModelProviderDelegate {

	/**
	 * Set by setDataModel; null until the owner calls it.
	 */
	protected IDataModel model;

	/*
	 * (non-Javadoc)
	 * @see com.ibm.jee.jpa.entity.config.wizard.base.datamodel.IJpaDataModelProviderDelegate#dispose()
	 */
	@Override
	public void dispose() {
		//Nothing to do.
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.jee.jpa.entity.config.wizard.base.datamodel.IJpaDataModelProviderDelegate#getDefaultOperation()
	 */
	@Override
	public IJpaWizardOperation getDefaultOperation() {
		// A fresh no-op operation on each call: it can always run, and it returns OK without using
		// the compilation unit manager.
		return new IJpaWizardOperation() {

			@Override
			public boolean canExecute() {
				return true;
			}

			@Override
			public IStatus execute(IProgressMonitor monitor) throws Exception {
				return Status.OK_STATUS;
			}

			@Override
			public void setJpaCompilationManager(
					IJpaCompilationUnitManager compManager) {
			}
		};
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.jee.jpa.entity.config.wizard.base.datamodel.IJpaDataModelProviderDelegate#getID()
	 */
	@Override
	public String getID() {
		return "";
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.jee.jpa.entity.config.wizard.base.datamodel.IJpaDataModelProviderDelegate#init()
	 */
	@Override
	public void init() {
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.jee.jpa.entity.config.wizard.base.datamodel.IJpaDataModelProviderDelegate#isPropertyEnabled(java.lang.String)
	 */
	@Override
	public boolean isPropertyEnabled(String propertyName) {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.jee.jpa.entity.config.wizard.base.datamodel.IJpaDataModelProviderDelegate#propertySet(java.lang.String, java.lang.Object)
	 */
	@Override
	public boolean propertySet(String propertyName, Object propertyValue) {
		// False tells the caller that this delegate did not handle the change.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.jee.jpa.entity.config.wizard.base.datamodel.IJpaDataModelProviderDelegate#setDataModel(org.eclipse.wst.common.frameworks.datamodel.IDataModel)
	 */
	@Override
	public void setDataModel(IDataModel model) {
		this.model = model;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.jee.jpa.entity.config.wizard.base.datamodel.IJpaDataModelProviderDelegate#validate(com.ibm.jee.jpa.entity.config.model.IPropertyStore)
	 */
	@Override
	public IStatus validate(IPropertyStore store) {
		// Only non-OK statuses are collected; null or OK results from the per-property validate
		// are dropped.
		List<IStatus> result = new ArrayList<IStatus>();

		//Use the default status
		IStatus worstStatus = Status.OK_STATUS;

		Set<String> propertyNames = store.getPropertyNames();
		for(String propertyName : propertyNames) {
			IStatus temp = validate(store, propertyName);
			if(temp != null && !temp.isOK()) {
				//Retrieve the worst status
				worstStatus = worstStatus.getSeverity() < temp.getSeverity() ? temp : worstStatus;
				result.add(temp);
			}
		}

		if(!result.isEmpty()) {
			// MultiStatus derives its own severity from the children, so the result's severity
			// matches worstStatus.
			return new MultiStatus("com.ibm.jee.jpa.entity.config", -1, result.toArray(new IStatus[]{}), worstStatus.getMessage(), null);
		}

		// An empty store, or a store whose properties all validate OK, gives the shared OK status.
		return Status.OK_STATUS;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.jee.jpa.entity.config.wizard.base.datamodel.IJpaDataModelProviderDelegate#validate(com.ibm.jee.jpa.entity.config.model.IPropertyStore, java.lang.String)
	 */
	@Override
	public IStatus validate(IPropertyStore store, String propertyName) {
		// Type checks run in a fixed order: boolean, integer, then string, with anything else
		// going to validateObject. A property that reports more than one type goes to the first
		// match.
		if(store.isBooleanProperty(propertyName)) {
			return validateBoolean(store, propertyName, store.getBooleanProperty(propertyName));
		}
		if(store.isIntegerProperty(propertyName)) {
			return validateInteger(store, propertyName, store.getIntegerProperty(propertyName));
		}
		if(store.isStringProperty(propertyName)) {
			return validateString(store, propertyName, store.getStringProperty(propertyName));
		}

		return validateObject(store, propertyName, store.getProperty(propertyName));
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.jee.jpa.entity.config.wizard.base.datamodel.IJpaDataModelProviderDelegate#validate(java.lang.String)
	 */
	@Override
	public IStatus validate(String propertyName) {
		// Does not consult any store; subclasses that validate a single property by name override
		// this.
		return Status.OK_STATUS;
	}

	/**
	 * The typed hooks all default to OK, so only the types a subclass overrides can fail
	 * validation.
	 */
	protected IStatus validateBoolean(IPropertyStore store, String propertyName, boolean value) {
		return Status.OK_STATUS;
	}

	protected IStatus validateInteger(IPropertyStore store, String propertyName, int value) {
		return Status.OK_STATUS;
	}

	protected IStatus validateObject(IPropertyStore store, String propertyName, Object value) {
		return Status.OK_STATUS;
	}

	protected IStatus validateString(IPropertyStore store, String propertyName, String value) {
		return Status.OK_STATUS;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.jee.jpa.entity.config.wizard.base.datamodel.IJpaDataModelProviderDelegate#getDefaultProperty(java.lang.String)
	 */
	@Override
	public Object getDefaultProperty(String propertyName) {
		// Null means there is no default for any property.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.jee.jpa.entity.config.wizard.base.datamodel.IJpaDataModelProviderDelegate#getExtendedContext()
	 */
	@Override
	public List getExtendedContext() {
		// A new mutable list on each call, so a caller may add to it without affecting other
		// calls.
		return new ArrayList();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.jee.jpa.entity.config.wizard.base.datamodel.IJpaDataModelProviderDelegate#getPropertyDescriptor(java.lang.String)
	 */
	@Override
	public DataModelPropertyDescriptor getPropertyDescriptor(String propertyName) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.jee.jpa.entity.config.wizard.base.datamodel.IJpaDataModelProviderDelegate#getPropertyNames()
	 */
	@Override
	public Set<String> getPropertyNames() {
		// A new empty set, so the default delegate contributes no properties.
		return new HashSet<String>();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.jee.jpa.entity.config.wizard.base.datamodel.IJpaDataModelProviderDelegate#getValidPropertyDescriptors(java.lang.String)
	 */
	@Override
	public DataModelPropertyDescriptor[] getValidPropertyDescriptors(
			String propertyName) {
		// An empty array rather than null.
		return new DataModelPropertyDescriptor[]{};
	}
}
