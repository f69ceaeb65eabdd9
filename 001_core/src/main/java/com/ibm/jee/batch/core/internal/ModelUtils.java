package com.ibm.jee.batch.core.internal;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.jee.batch.core.BatchCorePlugin;

/**
 * Look-ups on the DOM of a job XML file.
 */
public class ModelUtils {

	private static final List<String> FLOW_ELEMENTS = Arrays.asList("step", "flow", "split", "decision"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	private static final List<String> TRANSITIONS = Arrays.asList("next", "end", "fail", "stop"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	private static final List<String> REQUIRED_ATTRIBUTES = Arrays.asList("id", "ref", "name", "value", "on", "to", "class"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

	/**
	 * The ids of the steps, flows, splits and decisions a transition from the given element can go
	 * to: the other flow elements of the same parent. For a transition element (next, end, fail,
	 * stop) the level is that of the flow element holding it.
	 */
	public static List<String> getAllFlowElementsAndDecisionValuesSameLevel(Element element) {
		List<String> ids = new ArrayList<String>();
		if (element == null) {
			return ids;
		}
		Element from = element;
		if (TRANSITIONS.contains(localName(from)) && from.getParentNode() instanceof Element) {
			from = (Element) from.getParentNode();
		}
		Node parent = from.getParentNode();
		if (parent == null) {
			return ids;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n != from && FLOW_ELEMENTS.contains(localName(n))) {
				String id = ((Element) n).getAttribute("id"); //$NON-NLS-1$
				if (id.length() > 0) {
					ids.add(id);
				}
			}
		}
		return ids;
	}

	public static boolean isAttributeOptional(String attrName) {
		return !REQUIRED_ATTRIBUTES.contains(attrName);
	}

	/** The DOM of a workspace XML file, namespace aware; null when it cannot be read. */
	public static Document parse(IFile file) {
		if (file == null || !file.exists()) {
			return null;
		}
		try {
			InputStream in = file.getContents(true);
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
				factory.setXIncludeAware(false);
				factory.setNamespaceAware(true);
				return factory.newDocumentBuilder().parse(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			BatchCorePlugin.logError("Cannot read " + file.getFullPath(), e); //$NON-NLS-1$
			return null;
		}
	}

	static String localName(Node node) {
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}
}
