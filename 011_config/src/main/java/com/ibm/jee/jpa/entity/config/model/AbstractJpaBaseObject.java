/*
 * Keeps arbitrary named values for JPA model objects in one HashMap and layers typed reads over
 * it. Every typed getter first calls the matching isXxxProperty check, which tests the stored
 * value with instanceof, and casts only after that check passes. A missing key or a value of
 * another type therefore yields a fixed fallback of false, -1 or "" instead of an exception.
 * Writes replace any earlier value, and clearing swaps in a new empty map.
 */
package com.ibm.jee.jpa.entity.config.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * An abstract class that implements the IPropertyStore interface.
 * 
 */
public abstract class AbstractJpaBaseObject implements IPropertyStore {

    /**
     * Subclasses can read and write this protected map directly, which bypasses the typed checks.
     */
    protected Map<String, Object> propertyMap = new HashMap<String, Object>();

    /**
     * Clear the properties from the propertyMap
     * 
     */
    @Override
    public void clearProperties() {
        // A new map is assigned rather than the old one emptied, so a key set obtained earlier
        // from getPropertyNames keeps showing the old entries.
        this.propertyMap = new HashMap<String, Object>();
    }

    /**
     * Get the Boolean value from the property with the given name. If the specified property is not a boolean
     * type or the propertyMap does not contain the property, then false is returned.
     * 
     * @param propertyName -
     *            The name of the property for which the value should be returned
     * @return the value of the property of type boolean
     */
    @Override
    public boolean getBooleanProperty(final String propertyName) {

        // Example: a stored Boolean.TRUE returns true, while the String "true" fails the
        // instanceof check and returns false.
        if (isBooleanProperty(propertyName)) {
            final Object prop = getProperty(propertyName);
            if (prop == null) {
                return false;
            }
            return ((Boolean) prop).booleanValue();
        }

        return false;

    }

    /**
     * Get the integer value of the property with the specified propertyName. If the propertyMap does not contain a
     * property with the given name, or the property with the corresponding name isn't of type Integer, then return -1
     * 
     * @param propertyName -
     *            the name of the property for which the value should be returned
     * @return the value of the property with the corresponding name
     */
    @Override
    public int getIntegerProperty(final String propertyName) {
        // A stored -1 and a missing property both return -1, and a stored Long 5 also returns -1
        // because it is not an Integer; callers that must tell these apart need isIntegerProperty.
        if (isIntegerProperty(propertyName)) {
            final Object prop = getProperty(propertyName);
            if (prop == null) {
                return -1;
            }
            return ((Integer) prop).intValue();
        }

        return -1;
    }

    /**
     * Get the value of the property from this Object for the given propertyName. If no property is associated with the
     * propertyName, then null is returned.
     * 
     * @param propertyName -
     *            The name of the property for which the property should be returned
     * @return the property keyed by the given name, or null if not found
     */
    @Override
    public Object getProperty(final String propertyName) {
        return this.propertyMap.get(propertyName);
    }

    /**
     * Get the property names associated with this Object.
     * 
     * @return A set of property names
     */
    @Override
    public Set<String> getPropertyNames() {
        // Returns the map's live key set, not a copy: later setProperty calls show up in it, and
        // removing a name through it removes that property.
        return this.propertyMap.keySet();
    }

    /**
     * Get the String property associated with the given propertyName. If the corresponding property name
     * isn't associated with a property in the propertyMap or the property isn't of type String then the "" is
     * returned.
     * 
     * @param propertyName -
     *            the name of the property for which the value should be returned
     * @return the value of the property keyed by the given propertyName or "" if not found or not of the correct type
     */
    @Override
    public String getStringProperty(final String propertyName) {

        // Callers cannot tell an absent property from a stored empty string here; isStringProperty
        // or getProperty tells them apart.
        if (isStringProperty(propertyName)) {
            final Object prop = getProperty(propertyName);
            if (prop == null) {
                return ""; //$NON-NLS-1$
            }
            return (String) prop;
        }

        return ""; //$NON-NLS-1$
    }

    /**
     * Determine if the propertyMap contains a property with the given propertyName, and if that property is of type Boolean
     * 
     * @param propertyName -
     *            the name of the property for which the value should be determined
     * @return true if the propertyMap contains a corresponding property of type Boolean or false if not
     */
    @Override
    public boolean isBooleanProperty(final String propertyName) {
        // Also false when the key is present but mapped to null, since instanceof is false for
        // null.
        return getProperty(propertyName) instanceof Boolean;
    }

    /**
     * Determine if the propertyMap contains a property with the given propertyName, and if that property is of type Integer
     * 
     * @param propertyName -
     *            the name of the property for which the value should be determined
     * @return true if the propertyMap contains a corresponding property of type Integer or false if not
     */
    @Override
    public boolean isIntegerProperty(final String propertyName) {
        return getProperty(propertyName) instanceof Integer;
    }

    /**
     * Determine if the propertyMap contains a property with the given propertyName, and if that property is of type String
     * 
     * @param propertyName -
     *            the name of the property for which the value should be determined
     * @return true if the propertyMap contains a corresponding property of type String or false if not
     */
    @Override
    public boolean isStringProperty(final String propertyName) {
        return getProperty(propertyName) instanceof String;
    }

    /**
     * Set the specified propertyValue to be associated with the given propertyName. An existing value for the
     * propertyName is replaced.
     * 
     * @param propertyName -
     *            The name of the property to associate the value with
     * @param propertyValue -
     *            The value to be stored in the property map.
     * 
     */
    @Override
    public void setProperty(final String propertyName, final Object propertyValue) {
        // A null value is stored as an entry, so the name still appears in getPropertyNames while
        // every typed getter returns its fallback.
        this.propertyMap.put(propertyName, propertyValue);
    }
}
