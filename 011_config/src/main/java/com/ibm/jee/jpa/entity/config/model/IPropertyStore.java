package com.ibm.jee.jpa.entity.config.model;

import java.util.Set;

/**
 * This interface allows an implementation to arbitrarily store properties represented by a String key and an
 * Object value.
 * 
 */
public interface IPropertyStore {
	
	/**
	 * Clear the properties from the propertyMap
	 * 
	 */
	void clearProperties();
	
	/**
	 * Return the corresponding value keyed by the specified key from the provided propertyMap.
	 * 
	 * @param key - a String representing the property key that should be returned.
	 * @return a String, boolean, or Integer value representing the value from the propertyMap, null
	 * will be returned if a corresponding value does not exist. Note that a Developer may retrieve
	 * the property as a String, however, when the key is known to correspond to a specific
	 * primitive type, then use one of the specific methods provided on this interface.
	 */
    Object getProperty(String key);

    /**
     * Get the set of property names associated with the propertyMap contained in this Object.
     * 
     * @return a Set of String Objects representing the property names associated with the propertyMap
     * contained in this Object.
     */
	Set<String> getPropertyNames();
    
    /**
     * Get the Boolean value from the property with the given name. If the specified property is not of a boolean
     * type, then FALSE will be returned.
     * 
     * @param name - the name of the property for which the value should be returned
     * @return the value of the property of type boolean
     */
    boolean getBooleanProperty(String name);
    
    /**
     * Get the integer value of the property with the specified propertyName. If the propertyMap does not 
     * contain a property with the given name, or the property with the corresponding name isn't of 
     * type Integer, then return -1
     * 
     * @param name - the name of the property for which the value should be returned
     * @return the value of the property with the corresponding name
     */
    int getIntegerProperty(String name);
    
    /**
     * Get the string value of the property with the specified propertyName. If the propertyMap does not
     * contain a property with the given name, or if the property with the corresponding name isn't of 
     * type String, then return an empty String.
     * 
     * @param name the name of the property for which the value should be returned
     * @return the value of the property with the corresponding name
     */
    String getStringProperty(String name);
    
    /**
	 * Set the specified propertyValue to be associated with the given propertyName. An existing value
	 * for the propertyName is replaced.
	 * 
	 * @param propertyName - The name of the property to associate the value with
	 * @param propertyValue - The value to be stored in the property map.
	 * 
	 */
	void setProperty(String propertyName, Object propertyValue);
    
    /**
	 * Determine whether the propertyMap contains a property with the 
	 * specified name, and if that property is of type boolean 
	 * 
	 * @param name
	 *            - The base property is stored in the IPropertyStore
	 *            object
	 * 
	 * @return true if the propertyMap contains a corresponding property of 
	 * 			type boolean, otherwise false will be returned.
	 */
    boolean isBooleanProperty(String name);
    
    /**
     * Determine whether the propertyMap contains a property with the 
     * specified name, and if that property is of type Integer
     * 
     * @param name - the name of the property for which the value should
     * 				be determined
     * @return true if the propertyMap contains a corresponding property of 
     * 			type Integer, otherwise false will be returned.
     */
    boolean isIntegerProperty(String name);
    
    /**
	 * Determine whether the propertyMap contains a property with the 
	 * specified name, and if that property is of type String
	 * 
	 * @param name - the name of the property for which the value should
	 * 				be determined
	 * @return true if the propertyMap contains a corresponding property of 
	 * 			type String, otherwise false will be returned.
	 */
    boolean isStringProperty(String name);
    
}
