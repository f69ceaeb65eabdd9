/* Stand-in for outside code: the DDE form editor (com.ibm.xwt.dde), a host that is not rebuilt. */
package com.ibm.xwt.dde.customization;

/** A message the editor shows on an item. */
public class ValidationMessage {

	private final String message;

	public ValidationMessage(String message, int severity) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
