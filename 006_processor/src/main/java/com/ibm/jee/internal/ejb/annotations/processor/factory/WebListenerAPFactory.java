/*
 * Registers the javax.servlet.annotation.WebListener check. It declares only that annotation as
 * supported and builds a new WebListenerAP from the passed types and environment on each call.
 */
package com.ibm.jee.internal.ejb.annotations.processor.factory;

import com.ibm.jee.internal.ejb.annotations.processor.WebListenerAP;
import com.sun.mirror.apt.AnnotationProcessor;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;

import java.util.Set;

public class WebListenerAPFactory extends AbstractAPFactory {

	public String[] getSupportedAnnotations() {
		return new String[]{
				"javax.servlet.annotation.WebListener"
			};
	}
	public AnnotationProcessor getProcessorFor(
			Set<AnnotationTypeDeclaration> atds,
			AnnotationProcessorEnvironment env) {
		return new WebListenerAP(atds,env);
	}

}
