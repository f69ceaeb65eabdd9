package com.ibm.jee.batch.model.jsl;

import org.w3c.dom.Element;

/**
 * A step of a job XML file.
 */
public class Step {

	private final String id;

	public Step(Element element) {
		this.id = element.getAttribute("id"); //$NON-NLS-1$
	}

	public String getId() {
		return id;
	}
}
