package com.ibm.jee.ejb.refactoring.ui.internal.providers;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jst.javaee.ejb.SessionBean;

/**
 * Labels a session EJB with its name and bean class.
 */
public class SessionEjbLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof SessionBean) {
			SessionBean bean = (SessionBean) element;
			return bean.getEjbClass() == null ? bean.getEjbName() : bean.getEjbName() + " - " + bean.getEjbClass(); //$NON-NLS-1$
		}
		return super.getText(element);
	}
}
