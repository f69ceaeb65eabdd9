/* Stand-in for outside code: the DDE form editor (com.ibm.xwt.dde), a host that is not rebuilt. */
package com.ibm.xwt.dde.customization;

/** A simple item button: takes the item's value, returns its new value or null. */
public interface ICustomizationObject {
	String invoke(String value);
}
