/* Stand-in for outside code: the DDE form editor (com.ibm.xwt.dde), a host that is not rebuilt. */
package com.ibm.xwt.dde.customization;

import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Element;

/** Creates a new child element under parentElement; returns it, or null when cancelled. */
public interface ICustomCreationObject {
	Element create(Element parentElement, IEditorPart editorPart);
}
