/* Stand-in for outside code (WTP faceted project framework UI): only the members this project calls. */
package org.eclipse.wst.common.project.facet.ui;

import org.eclipse.jface.wizard.IWizardPage;

/** A page declared under org.eclipse.wst.common.project.facet.ui.wizardPages for a facet action; it edits the action's config. */
public interface IFacetWizardPage extends IWizardPage {

	void setConfig(Object config);

	void transferStateToConfig();
}
