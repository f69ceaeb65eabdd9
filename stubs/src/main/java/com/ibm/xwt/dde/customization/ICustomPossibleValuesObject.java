/* Stand-in for outside code: the DDE form editor (com.ibm.xwt.dde), a host that is not rebuilt. */
package com.ibm.xwt.dde.customization;

import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Fills an item's combo: value to label. */
public interface ICustomPossibleValuesObject {
	Map<String, String> getPosibleValues(String key, Node node, Element element, IResource resource);
}
