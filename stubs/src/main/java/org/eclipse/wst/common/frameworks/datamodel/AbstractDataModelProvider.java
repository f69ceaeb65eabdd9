/* Stand-in for outside code (WTP data model): the usual base of providers. */
package org.eclipse.wst.common.frameworks.datamodel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;

public abstract class AbstractDataModelProvider implements IDataModelProvider {
	protected IDataModel model;

	public void setDataModel(IDataModel dataModel) {
		this.model = dataModel;
	}

	public Set<String> getPropertyNames() {
		return new HashSet<>();
	}

	public void init() {
	}

	public Object getDefaultProperty(String propertyName) {
		return null;
	}

	public boolean isPropertyEnabled(String propertyName) {
		return true;
	}

	public boolean propertySet(String propertyName, Object propertyValue) {
		return true;
	}

	public IStatus validate(String propertyName) {
		return null;
	}

	public DataModelPropertyDescriptor getPropertyDescriptor(String propertyName) {
		return new DataModelPropertyDescriptor(getProperty(propertyName));
	}

	public DataModelPropertyDescriptor[] getValidPropertyDescriptors(String propertyName) {
		return new DataModelPropertyDescriptor[0];
	}

	public List getExtendedContext() {
		return new ArrayList<>();
	}

	public IDataModelOperation getDefaultOperation() {
		return null;
	}

	public String getID() {
		return getClass().getName();
	}

	public void dispose() {
	}

	protected final Object getProperty(String propertyName) {
		return model.getProperty(propertyName);
	}

	protected final boolean getBooleanProperty(String propertyName) {
		return model.getBooleanProperty(propertyName);
	}

	protected final String getStringProperty(String propertyName) {
		return model.getStringProperty(propertyName);
	}

	protected final boolean isPropertySet(String propertyName) {
		return model.isPropertySet(propertyName);
	}
}
