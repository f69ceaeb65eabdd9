/* Stand-in for outside code: the DDE form editor (com.ibm.xwt.dde), a host that is not rebuilt. */
package com.ibm.xwt.dde.customization;

import org.eclipse.core.resources.IResource;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Validates one editor item; null when the value is fine. */
public interface ICustomItemValidationObject {
	ValidationMessage validate(String value, Node itemNode, Element dataElement, IResource resource);
}
