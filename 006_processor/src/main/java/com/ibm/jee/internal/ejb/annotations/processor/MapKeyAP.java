/*
 * Gives ORMappingAP the MapKey annotation name and a check that accepts the annotation only on a
 * method or field.
 */
package com.ibm.jee.internal.ejb.annotations.processor;

import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;
import com.sun.mirror.declaration.Declaration;
import com.sun.mirror.declaration.FieldDeclaration;
import com.sun.mirror.declaration.MethodDeclaration;

import java.util.Set;

public class MapKeyAP extends ORMappingAP {
	public static final String annotationNameMapKey = "javax.persistence.MapKey";

	public MapKeyAP(Set<AnnotationTypeDeclaration> atds,
			AnnotationProcessorEnvironment env) {
		super(atds, env);
	}

	@Override
	protected String getAnnotationName() {
		return annotationNameMapKey;
	}

	@Override
	protected boolean isValidTarget(Declaration declaration) {
		// Returns true for a field or accessor, and false for a type, constructor, parameter or
		// null declaration.
		if (declaration instanceof MethodDeclaration
				|| declaration instanceof FieldDeclaration) {
			return true;
		} else {
			return false;
		}
	}
}
