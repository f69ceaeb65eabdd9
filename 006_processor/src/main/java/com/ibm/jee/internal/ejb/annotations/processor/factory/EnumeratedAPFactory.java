/*
 * Links javax.persistence.Enumerated to EnumeratedAP: getSupportedAnnotations claims that one
 * type, and getProcessorFor passes the declarations and environment to a new EnumeratedAP.
 */
package com.ibm.jee.internal.ejb.annotations.processor.factory;

import com.ibm.jee.internal.ejb.annotations.processor.EnumeratedAP;
import com.sun.mirror.apt.AnnotationProcessor;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;

import java.util.Set;

public class EnumeratedAPFactory extends AbstractAPFactory {

	public String[] getSupportedAnnotations() {
		return new String[]{
				"javax.persistence.Enumerated"
			};
	}
	public AnnotationProcessor getProcessorFor(
			Set<AnnotationTypeDeclaration> atds,
			AnnotationProcessorEnvironment env) {
		// Each call returns a fresh processor instance.
		return new EnumeratedAP(atds,env);
	}

}
