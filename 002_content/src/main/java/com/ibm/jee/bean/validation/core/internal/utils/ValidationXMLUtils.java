package com.ibm.jee.bean.validation.core.internal.utils;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The types that the class items of validation.xml must implement.
 */
public final class ValidationXMLUtils {

	private static final Map<String, String[]> CLASSES = new HashMap<String, String[]>();

	static {
		CLASSES.put("default-provider", new String[] { "javax.validation.spi.ValidationProvider" }); //$NON-NLS-1$ //$NON-NLS-2$
		CLASSES.put("message-interpolator", new String[] { "javax.validation.MessageInterpolator" }); //$NON-NLS-1$ //$NON-NLS-2$
		CLASSES.put("traversable-resolver", new String[] { "javax.validation.TraversableResolver" }); //$NON-NLS-1$ //$NON-NLS-2$
		CLASSES.put("constraint-validator-factory", new String[] { "javax.validation.ConstraintValidatorFactory" }); //$NON-NLS-1$ //$NON-NLS-2$
		CLASSES.put("parameter-name-provider", new String[] { "javax.validation.ParameterNameProvider" }); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private ValidationXMLUtils() {
	}

	/**
	 * Returns the types a class named by the item must implement; empty when none.
	 */
	public static String[] getClassesForNode(Node itemNode, Element closestAncestor) {
		String[] classes = CLASSES.get(ConstraintMappingXMLUtils.localName(itemNode));
		return classes == null ? new String[0] : classes;
	}
}
