/*
 * Records in one lazily created shared instance whether any method of the last type passed to
 * updateMethodAnnotation carries an annotation. isMethodAnnotation reads that stored result and
 * returns false until the first update, so a type must be examined before its members are queried.
 */
package com.ibm.jee.jpa.ui.internal.annotations;

import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

public class CheckMethodAnnotationHelper {

	private static CheckMethodAnnotationHelper checkMethodAnnotationHelper = null;
	
	boolean isMethodAnnotation = false;
	
	public static void updateMethodAnnotation(IJavaElement je) {
		if (checkMethodAnnotationHelper==null) {
			checkMethodAnnotationHelper = new CheckMethodAnnotationHelper();
		}
		// Reset first so that a type with no annotated methods does not inherit the result left by
		// the previously checked type.
		checkMethodAnnotationHelper.isMethodAnnotation = false;
		
		try {
			// The element must be an IType. A JavaModelException leaves the flag false.
			IMethod[] allMethods = ((IType) je).getMethods();
			
			for (int i = 0; (allMethods != null) && (i < allMethods.length); ++i) {
	            IMethod method = allMethods[i];
	            IAnnotation[] annotations = method.getAnnotations();
	            if ((annotations != null) && (annotations.length > 0)) {
	            	checkMethodAnnotationHelper.isMethodAnnotation = true;
	            	break;
	            }
			}
		} catch (JavaModelException e) {
		}
	}
	
	public static boolean isMethodAnnotation() {
		if (checkMethodAnnotationHelper==null) return false;
		return checkMethodAnnotationHelper.isMethodAnnotation;
	}
	
	
}
