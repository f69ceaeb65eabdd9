/*
 * Registers the two pages and five option-task controls that make up the JPA entity configuration
 * wizard. The wizard's model, pages and descriptors fields come from AbstractJpaWizardUIProvider,
 * and doInit fills the two lists. Both pages are built on the shared model, so a choice made on
 * the selection page is visible to the options page. Each TaskControlDescriptor pairs a control
 * provider with a task constant from IJpaEntityConfigWizard.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui;

import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.page.EntityOptionsPage;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.page.EntitySelectionPage;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.page.task.NamedQueryControlProvider;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.page.task.OCCControlProvider;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.page.task.OtherOptionsControlProvider;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.page.task.PrimaryKeyControlProvider;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.page.task.RelationshipControlProvider;
import com.ibm.jee.jpa.entity.config.wizard.base.ui.AbstractJpaWizardUIProvider;
import com.ibm.jee.jpa.entity.config.wizard.base.ui.TaskControlDescriptor;
import com.ibm.jee.jpa.entity.config.wizard.entityconfig.IJpaEntityConfigWizard;

import java.util.ArrayList;

public class DefaultEntityConfigWizardUIProvider extends AbstractJpaWizardUIProvider {

	public DefaultEntityConfigWizardUIProvider(){

	}

	@Override
	public void doInit() {
		// Both pages get the same inherited model and a fixed page id; doInit must run after model
		// is set, or the pages are built on whatever model holds at that moment.
		EntitySelectionPage selectionPage = new EntitySelectionPage(model, "com.ibm.jee.jpa.entity.config.entitySelectionPage");
		EntityOptionsPage optionsPage = new EntityOptionsPage(model, "com.ibm.jee.jpa.entity.config.optionsPage");

		// A new list is assigned on every call, so repeated doInit calls replace the pages rather
		// than adding to them; the order of adds is the order the pages appear in.
		pages = new ArrayList<>();
		pages.add(selectionPage);
		pages.add(optionsPage);

		// The third constructor argument is null for every task here.
		TaskControlDescriptor primaryKeyProvider = new TaskControlDescriptor(
				new PrimaryKeyControlProvider(), IJpaEntityConfigWizard.ENTITY_OPTIONS_TASK_PRIMARY_KEY, null);
		TaskControlDescriptor relationshipProvider = new TaskControlDescriptor(
				new RelationshipControlProvider(),IJpaEntityConfigWizard.ENTITY_OPTIONS_TASK_RELATIONSHIPS, null);
		TaskControlDescriptor namedQueryProvider = new TaskControlDescriptor(
				new NamedQueryControlProvider(), IJpaEntityConfigWizard.ENTITY_OPTIONS_TASK_NAMED_QUERIES, null);
		TaskControlDescriptor occProvider = new TaskControlDescriptor(
				new OCCControlProvider(), IJpaEntityConfigWizard.ENTITY_OPTIONS_TASK_OCC, null);
		TaskControlDescriptor otherProvider = new TaskControlDescriptor(
				new OtherOptionsControlProvider(), IJpaEntityConfigWizard.ENTITY_OPTIONS_TASK_OTHER, null);

		// Rebuilt from scratch like pages; the order of adds (primary key, relationships, named
		// queries, OCC, other) is the order the option tasks are offered in.
		descriptors = new ArrayList<>();
		descriptors.add(primaryKeyProvider);
		descriptors.add(relationshipProvider);
		descriptors.add(namedQueryProvider);
		descriptors.add(occProvider);
		descriptors.add(otherProvider);
	}
}
