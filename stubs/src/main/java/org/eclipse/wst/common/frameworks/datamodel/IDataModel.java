/* Stand-in for outside code (WTP data model): a set of named properties whose defaults, enablement, valid values,
 * validation and default operation come from its provider; nested models' properties are reachable from the parent. */
package org.eclipse.wst.common.frameworks.datamodel;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;

public interface IDataModel {
	int VALUE_CHG = DataModelEvent.VALUE_CHG;
	int DEFAULT_CHG = DataModelEvent.DEFAULT_CHG;
	int ENABLE_CHG = DataModelEvent.ENABLE_CHG;
	int VALID_VALUES_CHG = DataModelEvent.VALID_VALUES_CHG;

	String getID();

	Set<String> getBaseProperties();

	Collection<String> getAllProperties();

	boolean isProperty(String propertyName);

	boolean isBaseProperty(String propertyName);

	Object getProperty(String propertyName);

	void setProperty(String propertyName, Object propertyValue);

	boolean getBooleanProperty(String propertyName);

	void setBooleanProperty(String propertyName, boolean value);

	int getIntProperty(String propertyName);

	void setIntProperty(String propertyName, int value);

	/** The property's value, or "" when it is null. */
	String getStringProperty(String propertyName);

	void setStringProperty(String propertyName, String value);

	boolean isPropertySet(String propertyName);

	boolean isPropertyEnabled(String propertyName);

	DataModelPropertyDescriptor getPropertyDescriptor(String propertyName);

	DataModelPropertyDescriptor[] getValidPropertyDescriptors(String propertyName);

	IStatus validate();

	IStatus validate(boolean stopOnFirstFailure);

	IStatus validateProperty(String propertyName);

	boolean isValid();

	boolean isPropertyValid(String propertyName);

	void addListener(IDataModelListener listener);

	void removeListener(IDataModelListener listener);

	void notifyPropertyChange(String propertyName, int flag);

	boolean addNestedModel(String nestedModelName, IDataModel dataModel);

	IDataModel removeNestedModel(String nestedModelName);

	boolean isNestedModel(String nestedModelName);

	IDataModel getNestedModel(String nestedModelName);

	Collection<IDataModel> getNestedModels();

	Collection<String> getNestedModelNames();

	List<?> getExtendedContext();

	IDataModelOperation getDefaultOperation();

	void dispose();
}
