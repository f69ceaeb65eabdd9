/* Stand-in for outside code (WTP data model): a change of a property's value, default, enablement or valid values. */
package org.eclipse.wst.common.frameworks.datamodel;

public class DataModelEvent {
	public static final int VALUE_CHG = 1;
	public static final int DEFAULT_CHG = 2;
	public static final int ENABLE_CHG = 3;
	public static final int VALID_VALUES_CHG = 4;

	private final String propertyName;
	private final int flag;

	public DataModelEvent(String propertyName, int flag) {
		this.propertyName = propertyName;
		this.flag = flag;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public int getFlag() {
		return flag;
	}
}
