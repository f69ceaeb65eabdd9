/* Stand-in for outside code (annotations framework): only the members the project calls. */
package com.ibm.etools.annotations.core.api;

import java.util.ArrayList;

import org.eclipse.jdt.core.IJavaElement;

/** Tells which annotations a trigger annotation implies on a Java element (the framework asks it per element). */
public abstract class AnnotationImpliedAnnotationInfo {
	/** The implied annotations' qualified names, or null when none. */
	public abstract ArrayList<String> getImpliedAnnotationsForCurrentJE(String tag, IJavaElement je);
}
