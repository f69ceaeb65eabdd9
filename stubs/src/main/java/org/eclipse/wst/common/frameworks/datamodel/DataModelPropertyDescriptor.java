/* Stand-in for outside code (WTP data model): a property value with the text shown for it. */
package org.eclipse.wst.common.frameworks.datamodel;

public final class DataModelPropertyDescriptor {
	private final Object propertyValue;
	private final String propertyDescription;

	public DataModelPropertyDescriptor(Object propertyValue) {
		this(propertyValue, null);
	}

	public DataModelPropertyDescriptor(Object propertyValue, String propertyDescription) {
		this.propertyValue = propertyValue;
		this.propertyDescription = propertyDescription;
	}

	public Object getPropertyValue() {
		return propertyValue;
	}

	/** The description, or the value's text when there is none. */
	public String getPropertyDescription() {
		return propertyDescription != null ? propertyDescription : propertyValue == null ? "" : propertyValue.toString();
	}
}
