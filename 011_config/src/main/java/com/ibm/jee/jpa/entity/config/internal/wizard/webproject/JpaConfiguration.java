/*
 * Configures a JPA facet wizard page by naming the data model properties returned from
 * getValidationPropertyNames: driver jars, platform, connection, catalog and schema overrides,
 * class discovery and library provider.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.webproject;

import com.ibm.faceted.project.wizard.contributions.configurations.DefaultDataModelBasedWizardPageConfigurationDelegate;

import org.eclipse.jpt.jpa.core.internal.facet.JpaFacetInstallDataModelProperties;

@SuppressWarnings("restriction")
public class JpaConfiguration extends DefaultDataModelBasedWizardPageConfigurationDelegate implements JpaFacetInstallDataModelProperties
{
  protected String[] getValidationPropertyNames()
  {
    // Keys are literal strings of the form Interface.CONSTANT, so each must match exactly the name
    // under which the data model registers its property; a mismatch is not caught at compile time.
    return new String[] 
      { 
        "JpaFacetInstallDataModelProperties.USER_WANTS_TO_ADD_DB_DRIVER_JARS_TO_CLASSPATH",
        "JpaFacetInstallDataModelProperties.DB_DRIVER_NAME",
        "JpaFacetDataModelProperties.PLATFORM",
        "JpaFacetDataModelProperties.CONNECTION",
        "JpaFacetDataModelProperties.USER_WANTS_TO_OVERRIDE_DEFAULT_CATALOG",
        "JpaFacetDataModelProperties.USER_OVERRIDE_DEFAULT_CATALOG",
        "JpaFacetDataModelProperties.USER_WANTS_TO_OVERRIDE_DEFAULT_SCHEMA",
        "JpaFacetDataModelProperties.USER_OVERRIDE_DEFAULT_SCHEMA",
        "JpaFacetDataModelProperties.DISCOVER_ANNOTATED_CLASSES",
        "JpaFacetDataModelProperties.LIBRARY_PROVIDER_DELEGATE"
      };
  }
}
