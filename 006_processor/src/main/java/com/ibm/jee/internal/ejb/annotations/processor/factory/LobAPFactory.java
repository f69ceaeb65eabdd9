/*
 * Registers the check for javax.persistence.Lob. The tool learns that only this annotation is
 * supported, and each getProcessorFor call returns a new LobAP bound to the given types and
 * environment.
 */
package com.ibm.jee.internal.ejb.annotations.processor.factory;

import com.ibm.jee.internal.ejb.annotations.processor.LobAP;
import com.sun.mirror.apt.AnnotationProcessor;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;

import java.util.Set;

public class LobAPFactory extends AbstractAPFactory {

	public String[] getSupportedAnnotations() {
		return new String[]{
				"javax.persistence.Lob"
			};
	}
	public AnnotationProcessor getProcessorFor(
			Set<AnnotationTypeDeclaration> atds,
			AnnotationProcessorEnvironment env) {
		return new LobAP(atds,env);
	}

}
