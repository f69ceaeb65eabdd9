package com.ibm.jee.batch.model.jsl;

import org.w3c.dom.Element;

/**
 * A flow of a job XML file.
 */
public class Flow {

	private final String id;

	public Flow(Element element) {
		this.id = element.getAttribute("id"); //$NON-NLS-1$
	}

	public String getId() {
		return id;
	}
}
