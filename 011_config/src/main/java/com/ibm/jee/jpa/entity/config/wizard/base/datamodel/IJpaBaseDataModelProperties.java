/*
 * Declares a single shared data model property key constant.
 */
package com.ibm.jee.jpa.entity.config.wizard.base.datamodel;

/**
 * Defines the property keys shared by the JPA base data models.
 *
 */
public interface IJpaBaseDataModelProperties {
	
	public final static String BASE_DATA_MODEL_PROVIDER= "IJpaBaseDataModelProperties.baseDataModelProvider";
}
