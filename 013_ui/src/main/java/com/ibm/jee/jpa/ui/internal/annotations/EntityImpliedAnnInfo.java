/*
 * Decides which JPA annotation is implied for a Java element of an entity class. A public,
 * concrete, non-final, top-level class implies javax.persistence.Table. A persistent property
 * implies javax.persistence.Column. Examining a type first calls
 * CheckMethodAnnotationHelper.updateMethodAnnotation, and the recorded result selects the access
 * mode for the members examined afterwards: fields are checked when no method of the type is
 * annotated, and getter methods are checked otherwise. The result is null whenever nothing is
 * implied.
 */
package com.ibm.jee.jpa.ui.internal.annotations;

import com.ibm.etools.annotations.core.api.AnnotationImpliedAnnotationInfo;

import java.util.ArrayList;

import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

/**
 * JPA Entity Bean implied annotations information.
 */
public class EntityImpliedAnnInfo extends AnnotationImpliedAnnotationInfo {
	
	/**
	 * Returns true when a field or method has an annotation whose name is exactly "Transient".
	 * Callers pass only fields and methods. A JavaModelException counts as not transient.
	 */
	boolean isTransient (IJavaElement je) {
		try {
			IAnnotation[] annotations = null;
			if (je.getElementType() == IJavaElement.FIELD)
				annotations = ((IField)je).getAnnotations();
			else if (je.getElementType() == IJavaElement.METHOD)
				annotations = ((IMethod)je).getAnnotations();
			for (int i = 0; i<annotations.length; i++)
				if (annotations[i].getElementName().equals("Transient") == true)
					return true;
		} catch (JavaModelException e) {
			return false;
		}
		return false;
	}

	
	/**
	 * The type branch refreshes the shared method-annotation flag that the field and method
	 * branches below depend on, so the type must be processed before its members.
	 */
	public ArrayList<String> getImpliedAnnotationsForCurrentJE(String tag, IJavaElement je) {
		// Check for type qualifiers
		if (je.getElementType() == IJavaElement.TYPE) {
			CheckMethodAnnotationHelper.updateMethodAnnotation(je);
			IType type = (IType) je;
			try {
				int flags = type.getFlags();
				
				// Interfaces, nested, anonymous, final, abstract, non-public and static classes
				// get no implied Table. A JavaModelException falls through to the element-kind
				// check below, which returns null for a type.
				if (type.isInterface() || type.isMember() ||
					 type.isAnonymous() || Flags.isFinal(flags) ||
					 Flags.isAbstract(flags) || !Flags.isPublic(flags) ||
					 Flags.isStatic(flags))
					return null;

				ArrayList<String> list = new ArrayList<String>();
				list.add("javax.persistence.Table");
				return list;
			} catch (JavaModelException e) {
			}
		}
		
		// Any element that is neither a field nor a method, including a type whose flags could not
		// be read, yields null.
		if (je.getElementType() != IJavaElement.FIELD &&
			je.getElementType() != IJavaElement.METHOD) {
			return null;
		}
		
		// Check for fields
		if (je.getElementType() == IJavaElement.FIELD &&
			!CheckMethodAnnotationHelper.isMethodAnnotation()) {
			// Field access applies only when no method in the declaring type is annotated.
			IField field = (IField)je;
			if (isTransient(field))
				return null;
			String fieldName = field.getElementName();
			try {
				int flags = field.getFlags();
				
				// Final, abstract and static fields are never persistent properties here.
				if (Flags.isFinal(flags) || Flags.isAbstract(flags) || Flags.isStatic(flags))
					return null;

				// Bean accessor names come from capitalizing the first character: field "name"
				// gives getName and setName. Only names are compared, not parameter or return
				// types.
				String getterMethodName = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
				String setterMethodName = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
	
				boolean hasGetter = false, hasSetter = false;
				// The field's parent is its declaring type, and all of that type's methods are
				// scanned.
				IMethod[] allMethods = ((IType)field.getParent()).getMethods();
				for (int i = 0; i < allMethods.length; ++i) {
		            IMethod method = allMethods[i];
		            String methodName = method.getElementName();
		            if (getterMethodName.equals(methodName)) {
		            	// A @Transient getter excludes the whole field, even when a valid setter
		            	// exists.
		            	if (isTransient(method))
		            		return null;
		            	flags = method.getFlags();
						// A final, abstract, non-public or static accessor is skipped without
						// counting, and the pair check below is also skipped for that method.
						if (Flags.isFinal(flags) || Flags.isAbstract(flags) || !Flags.isPublic(flags) ||
								Flags.isStatic(flags))
							continue;
						hasGetter = true;
		            } else if (setterMethodName.equals(methodName)) {
		            	flags = method.getFlags();
						if (Flags.isFinal(flags) || Flags.isAbstract(flags) || !Flags.isPublic(flags) ||
								Flags.isStatic(flags))
							continue;
						hasSetter = true;
		            }
		            // Column is returned as soon as both a qualifying getter and setter have been
		            // seen, whatever their order. If the loop finishes without both, the result is
		            // null.
		            if (hasGetter && hasSetter) {
		            	ArrayList<String> list = new ArrayList<String>();
		            	list.add("javax.persistence.Column");
		            	return list;
		            }
				}
			} catch (JavaModelException e) {
			}
		} else if (je.getElementType() == IJavaElement.METHOD &&
			CheckMethodAnnotationHelper.isMethodAnnotation()) {
			   
			// Property access applies only when the type has at least one annotated method, and
			// then only getters are examined.
			IMethod method = (IMethod)je;
			   
			if (isTransient(method))
				return null;
			   
			String methodName = method.getElementName();
			String setterMethodName = "set";
			
			// The setter name is derived from the getter: getFoo gives setFoo and isActive gives
			// setActive. Any other method name yields null.
			if (methodName.startsWith("get")) {
				setterMethodName += methodName.substring(3);
			} else if (methodName.startsWith("is")) {
				setterMethodName += methodName.substring(2);
			} else {
				return null;
			}
			
			try {
				int flags = method.getFlags();
				
				// Unlike the setter check, this check does not require the getter to be public.
				if (Flags.isFinal(flags) || Flags.isAbstract(flags) || Flags.isStatic(flags))
					return null;
				
				IMethod[] allMethods = ((IType)method.getParent()).getMethods();
				for (int i = 0; i < allMethods.length; ++i) {
				    IMethod tmpMethod = allMethods[i];
				        // The first same-named setter that is public, non-final, non-abstract and
				        // non-static is enough to imply Column.
				        if (setterMethodName.equals(tmpMethod.getElementName())) {
				        	flags = tmpMethod.getFlags();
				        	if ((Flags.isFinal(flags) || Flags.isAbstract(flags) || !Flags.isPublic(flags)) ||
				        			Flags.isStatic(flags))
				        		continue;

				        	ArrayList<String> list = new ArrayList<String>();
				        	list.add("javax.persistence.Column");
				        	return list;
				        }
				}
			} catch (JavaModelException e) {
			}
		}
		
		return null;
	}

}
