/* Stand-in for outside code (WTP Java EE model): only the members this project calls. */
package org.eclipse.jst.javaee.ejb;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jst.javaee.core.JndiEnvironmentRefsGroup;

public class SessionBean extends JndiEnvironmentRefsGroup {
	private String ejbName;
	private String ejbClass;
	private String sessionType;
	private final List<String> businessLocals = new ArrayList<String>();
	private final List<String> businessRemotes = new ArrayList<String>();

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

	/** "Stateless", "Stateful" or "Singleton"; null when not declared. */
	public String getSessionType() {
		return sessionType;
	}

	public void setSessionType(String value) {
		sessionType = value;
	}

	/** Fully qualified names of the local business interfaces. */
	public List<String> getBusinessLocals() {
		return businessLocals;
	}

	/** Fully qualified names of the remote business interfaces. */
	public List<String> getBusinessRemotes() {
		return businessRemotes;
	}
}
