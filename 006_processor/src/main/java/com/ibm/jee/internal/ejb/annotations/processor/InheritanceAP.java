/*
 * Connects the Inheritance annotation to ORMappingAP, naming it and limiting it to type
 * declarations.
 */
package com.ibm.jee.internal.ejb.annotations.processor;

import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;
import com.sun.mirror.declaration.Declaration;
import com.sun.mirror.declaration.TypeDeclaration;

import java.util.Set;

public class InheritanceAP extends ORMappingAP {
	public static final String annotationNameInheritance = "javax.persistence.Inheritance";

	public InheritanceAP(Set<AnnotationTypeDeclaration> atds,
			AnnotationProcessorEnvironment env) {
		super(atds, env);
	}

	@Override
	protected String getAnnotationName() {
		return annotationNameInheritance;
	}

	protected boolean isValidTarget(Declaration declaration) {
		// Fields, methods and null declarations all reach the final false.
		if (declaration instanceof TypeDeclaration)
			return true;
		return false;
	}
}
