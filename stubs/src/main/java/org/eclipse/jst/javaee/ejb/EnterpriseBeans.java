/* Stand-in for outside code (WTP Java EE model): only the members this project calls. */
package org.eclipse.jst.javaee.ejb;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jst.javaee.core.JavaEEObject;

public class EnterpriseBeans extends JavaEEObject {
	private final List<SessionBean> sessionBeans = new ArrayList<SessionBean>();
	private final List<EntityBean> entityBeans = new ArrayList<EntityBean>();
	private final List<MessageDrivenBean> messageDrivenBeans = new ArrayList<MessageDrivenBean>();

	public List<SessionBean> getSessionBeans() {
		return sessionBeans;
	}

	public List<EntityBean> getEntityBeans() {
		return entityBeans;
	}

	public List<MessageDrivenBean> getMessageDrivenBeans() {
		return messageDrivenBeans;
	}
}
