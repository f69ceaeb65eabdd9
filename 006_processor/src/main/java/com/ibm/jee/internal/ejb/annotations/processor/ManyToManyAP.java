/*
 * Binds ORMappingAP to the ManyToMany annotation, naming it and allowing it only on method and
 * field declarations.
 */
package com.ibm.jee.internal.ejb.annotations.processor;

import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;
import com.sun.mirror.declaration.Declaration;
import com.sun.mirror.declaration.FieldDeclaration;
import com.sun.mirror.declaration.MethodDeclaration;

import java.util.Set;

public class ManyToManyAP extends ORMappingAP {
	public static final String annotationNameManyToMany = "javax.persistence.ManyToMany";

	public ManyToManyAP(Set<AnnotationTypeDeclaration> atds,
			AnnotationProcessorEnvironment env) {
		super(atds, env);
	}

	@Override
	protected String getAnnotationName() {
		return annotationNameManyToMany;
	}

	@Override
	protected boolean isValidTarget(Declaration declaration) {
		// Either a getter or a field returns true; a class carrying ManyToMany returns false, and
		// so does a null declaration because instanceof is false for null.
		if (declaration instanceof MethodDeclaration
				|| declaration instanceof FieldDeclaration) {
			return true;
		} else {
			return false;
		}
	}
}
