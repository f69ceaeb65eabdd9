/*
 * Hooks the DiscriminatorColumn annotation into ORMappingAP, naming it and allowing it only on
 * type declarations.
 */
package com.ibm.jee.internal.ejb.annotations.processor;

import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;
import com.sun.mirror.declaration.Declaration;
import com.sun.mirror.declaration.TypeDeclaration;

import java.util.Set;

public class DiscriminatorColumnAP extends ORMappingAP {
	public static final String annotationNameDiscriminatorColumn = "javax.persistence.DiscriminatorColumn";

	public DiscriminatorColumnAP(Set<AnnotationTypeDeclaration> atds,
			AnnotationProcessorEnvironment env) {
		super(atds, env);
	}

	@Override
	protected String getAnnotationName() {
		return annotationNameDiscriminatorColumn;
	}

	protected boolean isValidTarget(Declaration declaration) {
		// Any TypeDeclaration subtype passes, including interfaces and enums; fields, methods and
		// null fall through to false.
		if (declaration instanceof TypeDeclaration)
			return true;
		return false;
	}
}
