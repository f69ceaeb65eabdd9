/* Stand-in for outside code (WTP data model): a set of named properties whose defaults, enablement, valid values,
 * validation and default operation come from its provider. */
package org.eclipse.wst.common.frameworks.datamodel;

import org.eclipse.core.runtime.IStatus;

public interface IDataModel {
	int VALUE_CHG = DataModelEvent.VALUE_CHG;
	int DEFAULT_CHG = DataModelEvent.DEFAULT_CHG;
	int ENABLE_CHG = DataModelEvent.ENABLE_CHG;
	int VALID_VALUES_CHG = DataModelEvent.VALID_VALUES_CHG;

	String getID();

	boolean isProperty(String propertyName);

	Object getProperty(String propertyName);

	void setProperty(String propertyName, Object propertyValue);

	boolean getBooleanProperty(String propertyName);

	void setBooleanProperty(String propertyName, boolean value);

	/** The property's value, or "" when it is null. */
	String getStringProperty(String propertyName);

	void setStringProperty(String propertyName, String value);

	boolean isPropertySet(String propertyName);

	boolean isPropertyEnabled(String propertyName);

	DataModelPropertyDescriptor[] getValidPropertyDescriptors(String propertyName);

	IStatus validate(boolean stopOnFirstFailure);

	IStatus validateProperty(String propertyName);

	boolean isValid();

	void addListener(IDataModelListener listener);

	void removeListener(IDataModelListener listener);

	void notifyPropertyChange(String propertyName, int flag);

	IDataModelOperation getDefaultOperation();

	void dispose();
}
