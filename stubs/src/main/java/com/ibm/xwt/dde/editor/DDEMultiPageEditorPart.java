/* Stand-in for outside code: the DDE form editor (com.ibm.xwt.dde), a host that is not rebuilt. */
package com.ibm.xwt.dde.editor;

import org.eclipse.ui.part.MultiPageEditorPart;

/** The form editor; its pages show the document again after refresh(). */
public abstract class DDEMultiPageEditorPart extends MultiPageEditorPart {

	public abstract void refresh();
}
