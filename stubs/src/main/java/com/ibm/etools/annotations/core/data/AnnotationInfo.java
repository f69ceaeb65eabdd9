/*
 * Stand-in for outside code: one annotation found by the annotations core.
 */
package com.ibm.etools.annotations.core.data;

import org.eclipse.jdt.core.IAnnotation;

public final class AnnotationInfo {

	private final IAnnotation annotation;

	AnnotationInfo(IAnnotation annotation) {
		this.annotation = annotation;
	}

	public IAnnotation getAnnotation() {
		return annotation;
	}
}
