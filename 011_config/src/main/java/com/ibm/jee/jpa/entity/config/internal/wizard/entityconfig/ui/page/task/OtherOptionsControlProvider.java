/*
 * Builds the options section of the entity configuration page: three checkboxes, each passed to
 * synchHelper with a data model property name, and a link that opens context help.
 * getValidationPropertyNames returns the same three property names. Those strings must stay
 * identical in both methods for validation to track the checkboxes.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.page.task;

import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.util.UIPartsUtil;
import com.ibm.jee.jpa.entity.config.wizard.base.ui.task.AbstractControlProvider;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class OtherOptionsControlProvider extends AbstractControlProvider {

	/**
	 * One help context serves both the whole area and the link at the bottom, so both open the
	 * same help page.
	 */
	private static final String OTHER_PAGE_HELP_ID_CONFIGURE_ENTITIES = "com.ibm.jee.jpa.entity.config.jpa001";
	
	private Button updateWithEqualsMethodButton;
	private Button updateJavaListsButton;
	private Button updateJavaTemporalTypesButton;

	public Composite getContents(Composite parent) {

		// Two-column composite: the intro label spans both columns, and the help link lands in the
		// next free cell.
		Composite area = UIPartsUtil.createComposite(parent, 2, 1);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(area, OTHER_PAGE_HELP_ID_CONFIGURE_ENTITIES);

		Label createLabel = UIPartsUtil.createLabel(area, Messages.OtherOptionsControlProvider_4, 2);
		GridData labelData = new GridData(SWT.NONE);
		labelData.horizontalSpan = 2;
		labelData.grabExcessHorizontalSpace = false;
		// The label gets a preferred width of 300 pixels and does not grab extra horizontal space,
		// so it does not stretch with the page.
		labelData.widthHint = 300;
		createLabel.setLayoutData(labelData);

		Group options = UIPartsUtil.createGroup(area, 1, 2, Messages.OtherOptionsPage_1);

		// Each checkbox spans the group's two columns, so they stack one per row.
		updateWithEqualsMethodButton = UIPartsUtil.createCheckBox(options,
				Messages.OtherOptionsControlProvider_UpdateWithEqualsMethod, 2);
		// The checkbox and the property string go to synchHelper together. Renaming the property
		// here without changing it in getValidationPropertyNames would separate the control from
		// its validation.
		synchHelper.synchCheckbox(updateWithEqualsMethodButton,
				"IJpaEntityConfigDataModelProperties.updateEntityWithEqualsMethod", null);

		updateJavaListsButton = UIPartsUtil.createCheckBox(options, Messages.OtherOptionsControlProvider_UpdateWithJavaLists,
				2);
		synchHelper.synchCheckbox(updateJavaListsButton,
				"IJpaEntityConfigDataModelProperties.updateEntityWithJavaLists", null);

		updateJavaTemporalTypesButton = UIPartsUtil.createCheckBox(options,
				Messages.OtherOptionsControlProvider_UpdateWithJavaTemporalTypes, 2);
		synchHelper.synchCheckbox(updateJavaTemporalTypesButton,
				"IJpaEntityConfigDataModelProperties.updateEntityWithJavaTemporalTypes", null);

		Hyperlink linkToHelp = UIPartsUtil.createHyperLink(area, Messages.WHAT_DO_THESE_OPTIONS_MEAN_HELP);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END);
		linkToHelp.setLayoutData(data);
		linkToHelp.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				PlatformUI.getWorkbench().getHelpSystem()
						.displayHelp(OTHER_PAGE_HELP_ID_CONFIGURE_ENTITIES);
			}
		});

		// This is called once, after all three checkboxes are bound, so the page's validation
		// state is computed with the controls in place.
		updateValidationState();

		return area;
	}

	@Override
	public Set<String> getValidationPropertyNames() {

		// A new set is built on each call and holds exactly the three property names bound above.
		HashSet<String> result = new HashSet<String>();
		result.add("IJpaEntityConfigDataModelProperties.updateEntityWithEqualsMethod");
		result.add("IJpaEntityConfigDataModelProperties.updateEntityWithJavaLists");
		result.add("IJpaEntityConfigDataModelProperties.updateEntityWithJavaTemporalTypes");

		return result;
	}

}
