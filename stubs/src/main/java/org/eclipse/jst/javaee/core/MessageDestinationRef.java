/* Stand-in for outside code (WTP Java EE model): only the members this project calls. */
package org.eclipse.jst.javaee.core;

public class MessageDestinationRef extends JavaEEObject {
	private String messageDestinationRefName;

	public String getMessageDestinationRefName() {
		return messageDestinationRefName;
	}

	public void setMessageDestinationRefName(String value) {
		messageDestinationRefName = value;
	}
}
