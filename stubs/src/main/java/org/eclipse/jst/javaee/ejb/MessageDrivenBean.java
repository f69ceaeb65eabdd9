/* Stand-in for outside code (WTP Java EE model): only the members this project calls. */
package org.eclipse.jst.javaee.ejb;

import org.eclipse.jst.javaee.core.JndiEnvironmentRefsGroup;

public class MessageDrivenBean extends JndiEnvironmentRefsGroup {
	private String ejbName;
	private String ejbClass;

	public String getEjbName() {
		return ejbName;
	}

	public void setEjbName(String value) {
		ejbName = value;
	}

	public String getEjbClass() {
		return ejbClass;
	}

	public void setEjbClass(String value) {
		ejbClass = value;
	}
}
