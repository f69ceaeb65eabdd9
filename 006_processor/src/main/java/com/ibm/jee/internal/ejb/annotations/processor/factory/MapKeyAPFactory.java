/*
 * Registers the javax.persistence.MapKey check. Only that annotation is declared as supported, and
 * each getProcessorFor call yields a new MapKeyAP over the given types and environment.
 */
package com.ibm.jee.internal.ejb.annotations.processor.factory;

import com.ibm.jee.internal.ejb.annotations.processor.MapKeyAP;
import com.sun.mirror.apt.AnnotationProcessor;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;

import java.util.Set;

public class MapKeyAPFactory extends AbstractAPFactory {

	public String[] getSupportedAnnotations() {
		return new String[]{
				"javax.persistence.MapKey"
			};
	}
	public AnnotationProcessor getProcessorFor(
			Set<AnnotationTypeDeclaration> atds,
			AnnotationProcessorEnvironment env) {
		return new MapKeyAP(atds,env);
	}

}
