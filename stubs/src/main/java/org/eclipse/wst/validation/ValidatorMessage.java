/*
 * Stand-in for outside code: one message of a WTP V2 validator (org.eclipse.wst.validation). Its
 * attributes become the attributes of a marker of its type on its resource.
 */
package org.eclipse.wst.validation;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;

public final class ValidatorMessage {

	private final IResource resource;
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private String type;

	private ValidatorMessage(String message, IResource resource) {
		this.resource = resource;
		attributes.put(IMarker.MESSAGE, message);
	}

	public static ValidatorMessage create(String message, IResource resource) {
		return new ValidatorMessage(message, resource);
	}

	public IResource getResource() {
		return resource;
	}

	/** The marker type the message becomes. */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAttribute(String name, int value) {
		attributes.put(name, Integer.valueOf(value));
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public int getAttribute(String name, int defaultValue) {
		Object value = attributes.get(name);
		return value instanceof Integer ? ((Integer) value).intValue() : defaultValue;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}
}
