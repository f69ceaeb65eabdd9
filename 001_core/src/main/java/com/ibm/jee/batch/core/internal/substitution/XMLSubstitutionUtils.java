/*
 * Lists the targets a substitution operator can take at a place in a job file, and builds the
 * #{operator['target']}?:default; text to insert. Properties are read by walking up the DOM from
 * the context element, and job parameters by scanning every attribute of the whole document.
 * System properties come from the running JVM. Without a context element, the job file is parsed
 * and its root element is used.
 */
package com.ibm.jee.batch.core.internal.substitution;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.ibm.jee.batch.core.internal.ModelUtils;

public class XMLSubstitutionUtils {

	/**
	 * Captures the quoted name; for example, #{jobParameters['input']} gives input, while an empty
	 * name does not match.
	 */
	private static final Pattern JOB_PARAMETER = Pattern.compile("#\\{jobParameters\\['([^']+)'\\]\\}"); //$NON-NLS-1$

	/**
	 * The targets the operator can resolve from the given element of the job file. Never null.
	 */
	public static List<OperatorTarget> getValidTargets(XMLSubstitutionOperator operator, Element context, IFile jobFile) {
		List<OperatorTarget> targets = new ArrayList<OperatorTarget>();
		// If parsing fails, context stays null and the property operators yield nothing, since
		// their loops stop at null.
		if (context == null) {
			Document document = ModelUtils.parse(jobFile);
			context = document == null ? null : document.getDocumentElement();
		}
		switch (operator) {
		case JOB_PROPERTIES:
			// properties of the element itself and of every enclosing element
			for (Node node = context; node instanceof Element; node = node.getParentNode()) {
				// Only the first properties child at each level is used; entries are added
				// innermost first, so a nearer definition is listed before an outer one with the
				// same name.
				Element properties = child((Element) node, "properties"); //$NON-NLS-1$
				if (properties != null) {
					addProperties(targets, properties, describe((Element) node));
				}
			}
			break;
		case PARTITION_PLAN:
			for (Node node = context; node instanceof Element; node = node.getParentNode()) {
				if ("step".equals(localName(node))) { //$NON-NLS-1$
					// child accepts a null parent, so a step without a partition yields no plan.
					Element plan = child(child((Element) node, "partition"), "plan"); //$NON-NLS-1$ //$NON-NLS-2$
					if (plan != null) {
						for (Element properties : children(plan, "properties")) { //$NON-NLS-1$
							addProperties(targets, properties, describe((Element) node));
						}
					}
					break;
				}
			}
			break;
		case JOB_PARAMETERS:
			if (context != null) {
				Map<String, String> used = new LinkedHashMap<String, String>();
				// Scans from the document root, not from the context, so parameters used anywhere
				// in the job are offered; each keeps the first element that used it, in document
				// order.
				collectJobParameters(context.getOwnerDocument().getDocumentElement(), used);
				for (Map.Entry<String, String> e : used.entrySet()) {
					targets.add(new OperatorTarget(e.getKey(), e.getValue()));
				}
			}
			break;
		case SYSTEM_PROPERTIES:
			// TreeSet sorts the names; here the owner slot holds the property's current value
			// rather than a defining element.
			for (String name : new TreeSet<String>(System.getProperties().stringPropertyNames())) {
				targets.add(new OperatorTarget(name, System.getProperty(name)));
			}
			break;
		}
		return targets;
	}

	public static String generateSubstitutionString(XMLSubstitutionOperator operator, String target, String defaultValue) {
		StringBuilder sb = new StringBuilder("#{").append(operator).append("['").append(target).append("']}"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// For example, JOB_PARAMETERS with target in and default a.txt gives
		// #{jobParameters['in']}?:a.txt; while a null or empty default adds no suffix.
		if (defaultValue != null && defaultValue.length() > 0) {
			sb.append("?:").append(defaultValue).append(';'); //$NON-NLS-1$
		}
		return sb.toString();
	}

	private static void collectJobParameters(Element element, Map<String, String> used) {
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Matcher m = JOB_PARAMETER.matcher(((Attr) attributes.item(i)).getValue());
			while (m.find()) {
				if (!used.containsKey(m.group(1))) {
					used.put(m.group(1), describe(element));
				}
			}
		}
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				collectJobParameters((Element) n, used);
			}
		}
	}

	private static void addProperties(List<OperatorTarget> targets, Element properties, String owner) {
		for (Element property : children(properties, "property")) { //$NON-NLS-1$
			String name = property.getAttribute("name"); //$NON-NLS-1$
			if (name.length() > 0) {
				targets.add(new OperatorTarget(name, owner));
			}
		}
	}

	private static String describe(Element element) {
		String id = element.getAttribute("id"); //$NON-NLS-1$
		String ref = element.getAttribute("ref"); //$NON-NLS-1$
		String name = localName(element);
		// Prefers id, then ref, then the bare name: <step id="s1"> gives step s1, and <reader
		// ref="r"/> gives reader r.
		return id.length() > 0 ? name + " " + id : ref.length() > 0 ? name + " " + ref : name; //$NON-NLS-1$ //$NON-NLS-2$
	}

	static String localName(Node node) {
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}

	private static Element child(Element parent, String name) {
		List<Element> list = children(parent, name);
		return list.isEmpty() ? null : list.get(0);
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<Element>();
		if (parent != null) {
			NodeList nodes = parent.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				if (nodes.item(i) instanceof Element && name.equals(localName(nodes.item(i)))) {
					result.add((Element) nodes.item(i));
				}
			}
		}
		return result;
	}
}
