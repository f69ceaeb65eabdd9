/*
 * Rejects an element that carries both its own text value and nested value elements, and returns
 * null when the content is consistent.
 */
package com.ibm.jee.bean.validation.ui.internal.validation;

import com.ibm.xwt.dde.customization.ICustomItemValidationObject;
import com.ibm.xwt.dde.customization.ValidationMessage;

import org.eclipse.core.resources.IResource;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Verify that an element ("value" or array-value) cant be defined by its value and its sub-elements
 */
public class ElementValueValidator implements ICustomItemValidationObject{

	private static final String VALUE_NODE_NAME = "value"; //$NON-NLS-1$
	
	public ValidationMessage validate(String value, Node itemNode, Element dataElement, IResource resource) {
		Node elementTypeNode = null;
		// When the edited item is itself a value child, its parent is the element whose content is
		// checked.
		if (itemNode.getNodeName().equals(VALUE_NODE_NAME)) {
			elementTypeNode = itemNode.getParentNode();
		} else {
			elementTypeNode = itemNode;
		}
		if (!elementTypeNode.hasChildNodes()) {
			return null;
		}
		boolean hasSingleValue = false;
		boolean hasArrayValues = false;
		
		NodeList children = elementTypeNode.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// Whitespace-only text, such as indentation between child elements, is ignored, so
			// only real text counts as a single value.
			if (child.getNodeType() == Node.TEXT_NODE) {
				String textContent = child.getTextContent().trim();
				if (!textContent.isEmpty()) {
					hasSingleValue = true;
				}
			} else if (child.getNodeName().equals(VALUE_NODE_NAME)) {
				hasArrayValues  = true;
			}
		}
		// For example <element>abc<value>1</value></element> sets both flags and fails, while
		// <element><value>1</value></element> passes.
		if (hasSingleValue && hasArrayValues) {
			return new ValidationMessage(Messages.CANT_DEFINE_BOTH, 1);
		}
		return null;
	}

}
