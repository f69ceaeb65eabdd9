/*
 * Builds a job from the root element of a job XML document, reading its id and sorting its direct
 * child step, flow and split elements into three lists in document order. Nested elements are not
 * visited.
 */
package com.ibm.jee.batch.model.jsl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The job of a job XML file, with its top-level steps, flows and splits.
 */
public class Job {

	private final String id;
	private final List<Step> steps = new ArrayList<Step>();
	private final List<Flow> flows = new ArrayList<Flow>();
	private final List<Split> splits = new ArrayList<Split>();

	public Job(Element root) {
		id = root.getAttribute("id"); //$NON-NLS-1$
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				// Falls back to the node name when the DOM was built without namespace awareness
				// and local names are null.
				String name = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
				if ("step".equals(name)) { //$NON-NLS-1$
					steps.add(new Step((Element) n));
				} else if ("flow".equals(name)) { //$NON-NLS-1$
					flows.add(new Flow((Element) n));
				} else if ("split".equals(name)) { //$NON-NLS-1$
					splits.add(new Split((Element) n));
				}
			}
		}
	}

	public String getId() {
		return id;
	}

	/**
	 * The getters return the live lists built by the constructor.
	 */
	public List<Step> getStep() {
		return steps;
	}

	public List<Flow> getFlow() {
		return flows;
	}

	public List<Split> getSplit() {
		return splits;
	}
}
