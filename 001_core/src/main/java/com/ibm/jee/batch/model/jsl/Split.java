package com.ibm.jee.batch.model.jsl;

import org.w3c.dom.Element;

/**
 * A split of a job XML file.
 */
public class Split {

	private final String id;

	public Split(Element element) {
		this.id = element.getAttribute("id"); //$NON-NLS-1$
	}

	public String getId() {
		return id;
	}
}
