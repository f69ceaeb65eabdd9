package com.ibm.jee.was.internal.descriptors.ui.waslibs;

import java.util.Set;
import java.util.TreeSet;

/**
 * Wraps an org.apache.openjpa.lib.conf.Value instance.
 * 
 * The Value class lives in the WASLibLoader classloader, so its methods are
 * invoked reflectively through that loader.
 */

@SuppressWarnings("unchecked")
public class ValueWrapper {

	private Object value = null;
	private WASLibLoader classloader = null;

	public ValueWrapper(Object type, WASLibLoader classloader) {
		this.value = type;
		this.classloader = classloader;
	}

	/**
	 * Gets the property for this value.
	 */
	public String getProperty() {
		String property_ = null;
		property_ = (String) classloader.invokeMethod(value, "getProperty");
		return property_;
	}

	public Set<String> getEquivalentKeys() {
		Set<String> equivalentKeys_ = null;
		equivalentKeys_ = (Set) classloader.invokeMethod(value,
				"getEquivalentKeys");
		return equivalentKeys_ != null ? equivalentKeys_ : new TreeSet<String>();
	}

	/**
	 * Returns the type for the value.
	 */
	public Class<?> getValueType() {
		Class<?> valueType_ = null;
		valueType_ = (Class<?>) classloader.invokeMethod(value, "getValueType");
		return valueType_;
	}

	/**
	 * Whether the list of aliases for this value is comprehensive.
	 */
	public boolean isAliasListComprehensive() {
		boolean aliasListComprehensive_ = false;
		aliasListComprehensive_ = (Boolean) classloader.invokeMethod(value,
				"isAliasListComprehensive");
		return aliasListComprehensive_;
	}

	/**
	 * Return the default value for this attribute.
	 */
	public String getDefault() {
		String defaultValue_ = null;
		defaultValue_ = (String) classloader.invokeMethod(value, "getDefault");
		return defaultValue_;
	}

	public String[] getAliases() {
		String[] aliases_ = null;
		aliases_ = (String[]) classloader.invokeMethod(value, "getAliases");
		return aliases_;
	}

}
