/*
 * Registers the javax.servlet.annotation.WebServlet check. It declares that single annotation as
 * supported and hands out a new WebServletAP, built from the given types and environment, on each
 * request.
 */
package com.ibm.jee.internal.ejb.annotations.processor.factory;

import com.ibm.jee.internal.ejb.annotations.processor.WebServletAP;
import com.sun.mirror.apt.AnnotationProcessor;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;

import java.util.Set;

public class WebServletAPFactory extends AbstractAPFactory {

	public String[] getSupportedAnnotations() {
		return new String[]{
				"javax.servlet.annotation.WebServlet"
			};
	}
	public AnnotationProcessor getProcessorFor(
			Set<AnnotationTypeDeclaration> atds,
			AnnotationProcessorEnvironment env) {
		return new WebServletAP(atds,env);
	}

}
