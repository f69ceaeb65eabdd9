package com.ibm.jee.bean.validation.core.internal.utils;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The types that the class items of a constraint-mapping file must implement.
 */
public final class ConstraintMappingXMLUtils {

	private static final String ANNOTATION = "java.lang.annotation.Annotation"; //$NON-NLS-1$

	private ConstraintMappingXMLUtils() {
	}

	/**
	 * Returns the types a class named by the item (an annotation attribute or a
	 * value element) must implement; empty when none (beans, groups).
	 */
	public static String[] getClassesForNode(Node itemNode, Element closestAncestor) {
		String name = localName(itemNode);
		Node owner = itemNode instanceof Attr ? ((Attr) itemNode).getOwnerElement() : itemNode.getParentNode();
		String ownerName = owner == null ? "" : localName(owner); //$NON-NLS-1$
		if ("annotation".equals(name)) { //$NON-NLS-1$
			return new String[] { ANNOTATION };
		}
		if ("value".equals(name) && "validated-by".equals(ownerName)) { //$NON-NLS-1$ //$NON-NLS-2$
			return new String[] { "javax.validation.ConstraintValidator" }; //$NON-NLS-1$
		}
		if ("value".equals(name) && "payload".equals(ownerName)) { //$NON-NLS-1$ //$NON-NLS-2$
			return new String[] { "javax.validation.Payload" }; //$NON-NLS-1$
		}
		return new String[0];
	}

	static String localName(Node node) {
		String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
		return name.substring(name.indexOf(':') + 1);
	}
}
