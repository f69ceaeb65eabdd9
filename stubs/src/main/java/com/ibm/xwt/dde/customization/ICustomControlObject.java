/* Stand-in for outside code: the DDE form editor (com.ibm.xwt.dde), a host that is not rebuilt. */
package com.ibm.xwt.dde.customization;

import java.util.EventListener;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Element;

/** Builds the control of an item itself. */
public interface ICustomControlObject {
	void createCustomControl(Element input, String itemName, Composite parent, IEditorPart editorPart, EventListener listener);
}
