package com.ibm.jee.internal.ejb.annotations.processor.factory;

import com.sun.mirror.apt.AnnotationProcessorFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Base of the factories: each one supports the annotations it names and no options.
 */
public abstract class AbstractAPFactory implements AnnotationProcessorFactory {

	public abstract String[] getSupportedAnnotations();

	public Collection<String> supportedAnnotationTypes() {
		return Collections.unmodifiableList(Arrays.asList(getSupportedAnnotations()));
	}

	public Collection<String> supportedOptions() {
		return Collections.emptyList();
	}
}
