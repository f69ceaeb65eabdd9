/*
 * Feeds ServletAP the WebServlet annotation name, one required supertype, and true from
 * checkAttributes, matching WebFilterAP's setting.
 */
package com.ibm.jee.internal.ejb.annotations.processor;

import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;

import java.util.Set;

public class WebServletAP extends ServletAP {
	public static final String annotationName =
		"javax.servlet.annotation.WebServlet";
	/**
	 * Names only HttpServlet, so this is the single supertype passed to ServletAP for this
	 * annotation.
	 */
	public static final String[] extendsNames = new String[] {
			"javax.servlet.http.HttpServlet"
	};
	public WebServletAP(
			final Set<AnnotationTypeDeclaration> atds, 
			final AnnotationProcessorEnvironment env) {
		super(atds, env);
	}
	@Override
	protected String getAnnotationServletName() {
		return annotationName;
	}
	@Override
	protected String[] getImplementsOrExtendsNames() {
		return extendsNames;
	}
	@Override
	protected boolean checkAttributes() {
		return true;
	}

}
