/*
 * Stand-in for outside code: names the annotations (fully qualified) a TriggerAnnotationListener
 * of the annotations core listens to.
 */
package com.ibm.etools.annotations.core.api;

import java.util.ArrayList;

public abstract class TriggerAnnotationNamesListProvider {

	public ArrayList<String> getTriggerAnnotationNames() {
		return new ArrayList<String>();
	}
}
