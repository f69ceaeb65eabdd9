/* Stand-in for outside code: the DDE form editor (com.ibm.xwt.dde), a host that is not rebuilt. */
package com.ibm.xwt.dde.customization;

import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** A button or hyperlink on an editor item; returns the item's new value, or null to keep it. */
public interface IAdvancedCustomizationObject {
	String invoke(String value, Node itemNode, Element closestAncestor, IEditorPart editorPart);
}
