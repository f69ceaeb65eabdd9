/*
 * Plugs javax.persistence.UniqueConstraint into ORMappingAP by supplying its annotation name and a
 * target test that places no limit on where the annotation appears.
 */
package com.ibm.jee.internal.ejb.annotations.processor;

import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;
import com.sun.mirror.declaration.Declaration;

import java.util.Set;

public class UniqueConstraintAP extends ORMappingAP {

	public static final String annotationNameUniqueConstraint =
		"javax.persistence.UniqueConstraint";
	
	public UniqueConstraintAP (final Set<AnnotationTypeDeclaration> atds, 
			final AnnotationProcessorEnvironment env) {
		super(atds, env);
	}
	@Override
	protected String getAnnotationName() {
		return annotationNameUniqueConstraint;
	}

	@Override
	protected boolean isValidTarget(Declaration d) {
		return true;
	}

}
