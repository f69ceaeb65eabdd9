/*
 * Routes the customization invoke call straight to an abstract getClass. Each subclass only
 * decides which class name to return for the clicked node.
 */
package com.ibm.jee.bean.validation.ui.internal.handlers;

import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class BrowseClassHandler extends AbstractBrowseActionHandler {

	public String invoke(String value, Node itemNode, Element closestAncestor, IEditorPart editorPart) {
		return getClass(value, itemNode, closestAncestor, editorPart);
	}
	
	protected abstract String getClass(String value, Node itemNode, Element closestAncestor, IEditorPart editorPart);

}
