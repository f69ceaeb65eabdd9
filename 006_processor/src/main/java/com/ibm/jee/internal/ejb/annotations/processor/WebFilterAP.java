/*
 * Feeds ServletAP the three values it asks for: the WebFilter annotation name, a single required
 * supertype, and true from checkAttributes, unlike WebListenerAP which returns false.
 */
package com.ibm.jee.internal.ejb.annotations.processor;

import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;

import java.util.Set;

/**
 * This AP tries to validate the javax.servlet.annotation.WebFilter
 * annotation on classes that implements the javax.servlet.Filter interface.
 */
public class WebFilterAP extends ServletAP {
	public static final String annotationName =
		"javax.servlet.annotation.WebFilter";
	/**
	 * Holds one interface name; ServletAP takes this array through getImplementsOrExtendsNames.
	 */
	public static final String[] extendsNames = new String[] {
			"javax.servlet.Filter"
	};
	public WebFilterAP(
			final Set<AnnotationTypeDeclaration> atds, final AnnotationProcessorEnvironment env) {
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
	/**
	 * Returning true here is the setting WebFilterAP shares with WebServletAP.
	 */
	@Override
	protected boolean checkAttributes() {
		return true;
	}

}
