/*
 * Decides whether a project context-menu action is shown: only the "showAction" property is
 * answered, by checking the receiver project with ProjectUtils.isValidProject; every other
 * property yields false.
 */
package com.ibm.jee.bean.validation.ui.internal.utils;

import com.ibm.jee.bean.validation.core.internal.utils.ProjectUtils;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IProject;

/**
 * A property tester for the project context menu
 */
public class BeanResourceTester extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if ("showAction".equals(property)) //$NON-NLS-1$
			return ProjectUtils.isValidProject((IProject) receiver);
		else
			return false;
	}

}
