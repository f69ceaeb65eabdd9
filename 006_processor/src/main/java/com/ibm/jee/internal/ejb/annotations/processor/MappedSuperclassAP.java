/*
 * Connects the MappedSuperclass annotation to ORMappingAP by naming it and accepting it only on
 * type declarations.
 */
package com.ibm.jee.internal.ejb.annotations.processor;

import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;
import com.sun.mirror.declaration.Declaration;
import com.sun.mirror.declaration.TypeDeclaration;

import java.util.Set;

public class MappedSuperclassAP extends ORMappingAP {
	public static final String annotationNameMappedSuperclass = "javax.persistence.MappedSuperclass";

	public MappedSuperclassAP(Set<AnnotationTypeDeclaration> atds,
			AnnotationProcessorEnvironment env) {
		super(atds, env);
	}

	@Override
	protected String getAnnotationName() {
		return annotationNameMappedSuperclass;
	}

	@Override
	protected boolean isValidTarget(Declaration declaration) {
		// Any TypeDeclaration, interface or enum included, returns true; a field, method or null
		// declaration returns false.
		if (declaration instanceof TypeDeclaration) {
			return true;
		} else {
			return false;
		}
	}
}
