/*
 * Feeds ServletAP the WebListener annotation name, the six listener interfaces it accepts, and
 * false from checkAttributes, which sets it apart from the filter and servlet processors in this
 * package.
 */
package com.ibm.jee.internal.ejb.annotations.processor;

import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;

import java.util.Set;

/**
 * This AP tries to validate the javax.servlet.annotation.WebListener
 * annotation on classes that implements one of this servlet listener
 * classes:
 * 
 * 	- javax.servlet.ServletContextListener 
 *  - javax.servlet.ServletContextAttributeListener
 *  - javax.servlet.ServletRequestListener
 *  - javax.servlet.ServletRequestAttributeListener
 *  - javax.servlet.http.HttpSessionListener
 *  - javax.servlet.http.HttpSessionAttributeListener
 */
public class WebListenerAP extends ServletAP {
	public static final String annotationName =
		"javax.servlet.annotation.WebListener";
	/**
	 * The six names are handed to ServletAP unchanged through getImplementsOrExtendsNames; adding
	 * or removing a listener type means editing only this array. The array is public and mutable,
	 * so a caller could change an entry for every later check.
	 */
	public static final String[] extendsNames = new String[] {
			"javax.servlet.ServletContextListener", 
			"javax.servlet.ServletContextAttributeListener",
			"javax.servlet.ServletRequestListener",
			"javax.servlet.ServletRequestAttributeListener",
			"javax.servlet.http.HttpSessionListener",
			"javax.servlet.http.HttpSessionAttributeListener"
	};
	public WebListenerAP(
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
	/**
	 * The only servlet processor here that returns false, so whatever ServletAP does with
	 * attributes when this is true is not applied to listeners.
	 */
	@Override
	protected boolean checkAttributes() {
		return false;
	}

}
