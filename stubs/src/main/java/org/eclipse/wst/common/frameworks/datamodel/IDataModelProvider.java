/* Stand-in for outside code (WTP data model): what a data model's properties are and how they behave. */
package org.eclipse.wst.common.frameworks.datamodel;

import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;

public interface IDataModelProvider {
	void setDataModel(IDataModel dataModel);

	Set<String> getPropertyNames();

	void init();

	Object getDefaultProperty(String propertyName);

	boolean isPropertyEnabled(String propertyName);

	/** Called after a property is set; true makes the model tell its listeners of the new value. */
	boolean propertySet(String propertyName, Object propertyValue);

	/** The status of the property's value; null means OK. */
	IStatus validate(String propertyName);

	DataModelPropertyDescriptor getPropertyDescriptor(String propertyName);

	DataModelPropertyDescriptor[] getValidPropertyDescriptors(String propertyName);

	List<?> getExtendedContext();

	IDataModelOperation getDefaultOperation();

	String getID();

	void dispose();
}
