/*
 * Adds servlet-style checks to the base target check. The base first reports a use that is not on
 * a class. Uses on a class are then tested for a supertype among the names the subclass lists and,
 * when the subclass asks for it, for how URL patterns are given. Each failed check prints its own
 * error at the annotation's position, so one use can receive several errors.
 */
package com.ibm.jee.internal.ejb.annotations.processor;

import com.ibm.jee.internal.ejb.annotations.processor.utils.APUtils;
import com.ibm.jee.internal.ejb.annotations.processor.utils.AnnotationCache;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;
import com.sun.mirror.declaration.ClassDeclaration;
import com.sun.mirror.declaration.Declaration;

import java.util.Set;

import org.eclipse.osgi.util.NLS;

/**
 * Base of the servlet annotation processors: the annotated class must extend or
 * implement one of the named types and, where attributes are checked, give its
 * URL patterns either as value or as urlPatterns.
 */
public abstract class ServletAP extends ORMappingAP {

	public ServletAP(
			final Set<AnnotationTypeDeclaration> atds, 
			final AnnotationProcessorEnvironment env) {
		super(atds, env);
	}

	protected abstract String getAnnotationServletName();

	protected abstract String[] getImplementsOrExtendsNames();

	protected abstract boolean checkAttributes();

	@Override
	protected String getAnnotationName() {
		return getAnnotationServletName();
	}

	@Override
	protected boolean isValidTarget(Declaration d) {
		return d instanceof ClassDeclaration;
	}

	@Override
	protected void processAnnotation(final AnnotationCache annotation) {
		super.processAnnotation(annotation);
		final Declaration d = annotation.getDeclaration();
		// A use that is not on a class already has the base error, and the supertype test needs a
		// ClassDeclaration.
		if (!(d instanceof ClassDeclaration)) {
			return;
		}
		final String name = getAnnotationName();
		final String simpleName = name.substring(name.lastIndexOf('.') + 1);
		if (!APUtils.isSubtypeOf((ClassDeclaration) d, getImplementsOrExtendsNames())) {
			// The accepted names are joined with a comma and a space, so a.B and c.D read "a.B,
			// c.D".
			getMessager().printError(
					annotation.getSourcePosition(),
					NLS.bind(Messages.SERVLET_AP_INVALID_SUPERTYPE, simpleName, String.join(", ", getImplementsOrExtendsNames()))); //$NON-NLS-1$
		}
		if (checkAttributes()) {
			// Presence comes from AnnotationCache, where an empty array counts as absent, so value
			// = {} together with urlPatterns = {"/a"} is not an error.
			final boolean value = annotation.getValue("value") != null; //$NON-NLS-1$
			final boolean urlPatterns = annotation.getValue("urlPatterns") != null; //$NON-NLS-1$
			if (value && urlPatterns) {
				getMessager().printError(
						annotation.getSourcePosition(),
						NLS.bind(Messages.SERVLET_AP_VALUE_AND_URL_PATTERNS, simpleName));
			} else if (!value && !urlPatterns && annotation.getValue("servletNames") == null) { //$NON-NLS-1$
				getMessager().printError(
						annotation.getSourcePosition(),
						NLS.bind(Messages.SERVLET_AP_NO_URL_PATTERN, simpleName));
			}
		}
	}
}
