/*
 * Stand-in for outside code: values handed to the validators of one run (org.eclipse.wst.validation).
 */
package org.eclipse.wst.validation;

import java.util.HashMap;
import java.util.Map;

public final class ValidationState {

	private final Map<String, Object> values = new HashMap<String, Object>();

	public Object get(String id) {
		return values.get(id);
	}

	public void put(String id, Object value) {
		values.put(id, value);
	}
}
