/*
 * Plugs the plural AttributeOverrides annotation into ORMappingAP, giving its fully qualified name
 * and the same type, method and field target test as AttributeOverrideAP.
 */
package com.ibm.jee.internal.ejb.annotations.processor;

import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;
import com.sun.mirror.declaration.Declaration;
import com.sun.mirror.declaration.FieldDeclaration;
import com.sun.mirror.declaration.MethodDeclaration;
import com.sun.mirror.declaration.TypeDeclaration;

import java.util.Set;

public class AttributeOverridesAP extends ORMappingAP {
	public static final String annotationNameAttributeOverrides = "javax.persistence.AttributeOverrides";

	public AttributeOverridesAP(Set<AnnotationTypeDeclaration> atds,
			AnnotationProcessorEnvironment env) {
		super(atds, env);
	}

	@Override
	protected String getAnnotationName() {
		return annotationNameAttributeOverrides;
	}

	@Override
	protected boolean isValidTarget(Declaration declaration) {
		// Subtypes pass as well, so an enum constant counts as a field and an annotation element
		// as a method, while a constructor fails because it is not a MethodDeclaration.
		if (declaration instanceof TypeDeclaration
				|| declaration instanceof MethodDeclaration
				|| declaration instanceof FieldDeclaration) {
			return true;
		} else {
			return false;
		}

	}
}
