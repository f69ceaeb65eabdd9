/*
 * Stand-in for outside code (faceted project wizard contributions): configures a data-model based
 * page of that wizard; subclasses name the data model properties the page validates.
 */
package com.ibm.faceted.project.wizard.contributions.configurations;

public class DefaultDataModelBasedWizardPageConfigurationDelegate {

	protected String[] getValidationPropertyNames() {
		return new String[0];
	}
}
