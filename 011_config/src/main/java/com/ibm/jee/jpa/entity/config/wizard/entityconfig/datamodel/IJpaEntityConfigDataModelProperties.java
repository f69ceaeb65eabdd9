/*
 * Defines the keys under which the entity config wizard stores its values in an IDataModel, in
 * addition to those inherited from IJpaBaseDataModelProperties. Every value is the interface's
 * simple name, a dot and the property name, which keeps these keys apart from keys that use other
 * prefixes. The NON-NLS markers keep Eclipse's externalization checks from flagging the strings as
 * text to translate.
 */
package com.ibm.jee.jpa.entity.config.wizard.entityconfig.datamodel;

import com.ibm.jee.jpa.entity.config.wizard.base.datamodel.IJpaBaseDataModelProperties;

public interface IJpaEntityConfigDataModelProperties extends IJpaBaseDataModelProperties
{
    /**
     * Values follow one pattern: TARGET_PART maps to the prefix plus targetPart, that is, the
     * constant name in camel case. Keeping the pattern for a new key avoids reusing an existing
     * string.
     */
    String TARGET_PART                                       = "IJpaEntityConfigDataModelProperties.targetPart"; //$NON-NLS-1$

    String SELECTED_PROJECT                                  = "IJpaEntityConfigDataModelProperties.selectedProject"; //$NON-NLS-1$

    String PRIMARY_KEY                                       = "IJpaEntityConfigDataModelProperties.primaryKey"; //$NON-NLS-1$

    String OCC_ATTRIBUTE                                     = "IJpaEntityConfigDataModelProperties.occAttribute"; //$NON-NLS-1$

    String AUTO_DEPLOY                                       = "IJpaEntityConfigDataModelProperties.autoDeploy"; //$NON-NLS-1$

    String SELECTED_RELATIONSHIP                             = "IJpaEntityConfigDataModelProperties.selectedRelationship"; //$NON-NLS-1$

    String AVAILABLE_SELECTIONS                              = "IJpaEntityConfigDataModelProperties.availableSelections"; //$NON-NLS-1$

    String HAS_USER_SELECTIONS                               = "IJpaEntityConfigDataModelProperties.hasUserSelections"; //$NON-NLS-1$

    String USER_SELECTIONS                                   = "IJpaEntityConfigDataModelProperties.userSelections"; //$NON-NLS-1$

    String USER_SELECTION                                    = "IJpaEntityConfigDataModelProperties.userSelection"; //$NON-NLS-1$

    String SHOW_FULL_PATH                                    = "IJpaEntityConfigDataModelProperties.showFullPath"; //$NON-NLS-1$

    String SHOW_ALL_IN_CLASSPATH                             = "IJpaEntityConfigDataModelProperties.showAllInClasspath"; //$NON-NLS-1$

    String UPDATE_ENTITY_WITH_EQUALS_METHOD                  = "IJpaEntityConfigDataModelProperties.updateEntityWithEqualsMethod"; //$NON-NLS-1$
    String UPDATE_ENTITY_WITH_JAVA_LISTS                     = "IJpaEntityConfigDataModelProperties.updateEntityWithJavaLists"; //$NON-NLS-1$
    String UPDATE_ENTITY_WITH_JAVA_TEMPORAL_TYPES            = "IJpaEntityConfigDataModelProperties.updateEntityWithJavaTemporalTypes"; //$NON-NLS-1$
    String HAS_PRIMARY_KEY_CHANGED                           = "IJpaEntityConfigDataModelProperties.hasPrimaryKeyChanged"; //$NON-NLS-1$
    
    /**
     * Error keys stored per entity. SELECTED_ENTITIES_HAVE_PACKAGE_ERRORS and
     * SELECTED_ENTITIES_VALIDATE_EDIT_STATUS below are separate keys, so a value stored under one
     * is not visible through another.
     */
    String ENTITY_PACKAGE_ERROR                              = "IJpaEntityConfigDataModelProperties.entityPackageError"; //$NON-NLS-1$
    
    String ENTITY_VALIDATE_EDIT_ERROR                        = "IJpaEntityConfigDataModelProperties.entityValidateEditError"; //$NON-NLS-1$

    String SELECTED_ENTITIES_HAVE_PACKAGE_ERRORS             = "IJpaEntityConfigDataModelProperties.selectedEntitiesHavePackageErrors"; //$NON-NLS-1$
    String SELECTED_ENTITIES_VALIDATE_EDIT_STATUS            = "IJpaEntityConfigDataModelProperties.selectedEntitiesValidateEditStatus"; //$NON-NLS-1$

}
