package com.ibm.jee.was.internal.descriptors.ui.custom;

import com.ibm.jee.was.internal.descriptors.ui.nls.Messages;

import java.util.TreeSet;

/**
 * A wizard to select an entity class by its qualified name.
 */
public class SelectEntityClassWizard extends SelectFromSetWizard {

	public SelectEntityClassWizard(final TreeSet<String> entityClasses) {
		super(entityClasses, Messages.SELECT_ENTITY_CLASS);
	}
}
