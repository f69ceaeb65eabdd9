/*
 * Stand-in for outside code: a listener of the annotations core, told when an annotation whose
 * name its paired TriggerAnnotationNamesListProvider lists is added, changed or removed. Declared
 * under com.ibm.etools.annotations.core.triggerAnnotationListeners.
 */
package com.ibm.etools.annotations.core.api;

import org.eclipse.jdt.core.IAnnotation;

public abstract class TriggerAnnotationListener {

	public abstract void annotationAdded(IAnnotation annotation);

	public abstract void annotationChanged(IAnnotation annotation);

	public abstract void annotationRemoved(IAnnotation annotation);
}
