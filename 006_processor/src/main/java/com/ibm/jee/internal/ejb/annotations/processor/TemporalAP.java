/*
 * Plugs javax.persistence.Temporal into ORMappingAP by overriding two hooks: the annotation name
 * it handles, and a target test that accepts method and field declarations.
 */
package com.ibm.jee.internal.ejb.annotations.processor;

import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;
import com.sun.mirror.declaration.Declaration;
import com.sun.mirror.declaration.FieldDeclaration;
import com.sun.mirror.declaration.MethodDeclaration;

import java.util.Set;

public class TemporalAP extends ORMappingAP {

	public static final String annotationNameTemporal = "javax.persistence.Temporal";
	
	public TemporalAP (final Set<AnnotationTypeDeclaration> atds, 
			final AnnotationProcessorEnvironment env) {
		super(atds, env);
	}
	@Override
	protected String getAnnotationName() {
		return annotationNameTemporal;
	}

	@Override
	protected boolean isValidTarget(Declaration d) {
		// A declaration that is neither a method nor a field, such as a class or a parameter, is
		// rejected; both member kinds pass.
		if ( !(d instanceof MethodDeclaration) &&
				 !(d instanceof FieldDeclaration)){
			return false;
		}
		return true;
	}

	

}
