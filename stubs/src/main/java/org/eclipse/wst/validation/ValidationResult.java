/*
 * Stand-in for outside code: the result of one WTP V2 validation run (org.eclipse.wst.validation).
 */
package org.eclipse.wst.validation;

import java.util.ArrayList;
import java.util.List;

public final class ValidationResult {

	private final List<ValidatorMessage> messages = new ArrayList<ValidatorMessage>();

	public void add(ValidatorMessage message) {
		messages.add(message);
	}

	public ValidatorMessage[] getMessages() {
		return messages.toArray(new ValidatorMessage[messages.size()]);
	}
}
