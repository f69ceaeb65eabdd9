package com.ibm.jee.bean.validation.ui.internal.utils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class MappingsUtils {
	
	/**
	 * Compute the class name. if className contains "." return the current name, 
	 * if the default package is defined, adds this value at the begining of the className
	 * @param className A className given by the constraint-mappings file
	 * @param itemNode the node in the constraint-mappings file bean, which contains the classname
	 * @return the classname
	 */
	public static String getQualifiedClassName(String className, Node itemNode)  {
		String qClassName = className;
		if (!className.contains(".")) { //$NON-NLS-1$
			Document doc = itemNode.getOwnerDocument();
			NodeList list = doc.getElementsByTagName("default-package"); //$NON-NLS-1$
			if (list.getLength() == 1) {
				Node item = list.item(0);
				String defaultPackage = item.getTextContent();
				qClassName = defaultPackage + "." + className; //$NON-NLS-1$
			}
		}
		return qClassName;
	}

}
