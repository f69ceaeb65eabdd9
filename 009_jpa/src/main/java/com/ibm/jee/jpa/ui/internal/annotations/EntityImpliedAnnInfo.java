/*
 * Decides which JPA annotations are implied for a Java element under an entity annotation: Table
 * for a qualifying class, Column for a persistent field or getter, and null otherwise. For a type,
 * it first calls CheckMethodAnnotationHelper.updateMethodAnnotation. The member branches read
 * isMethodAnnotation from that helper: fields are checked only when it is false, and getters only
 * when it is true. A field or getter counts as persistent only if it is not Transient, has
 * suitable modifiers and has a matching public, non-final, non-abstract, non-static accessor in
 * the same type.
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

public class EntityImpliedAnnInfo extends AnnotationImpliedAnnotationInfo {

	/**
	 * Compares each annotation's name exactly with "Transient"; a JavaModelException counts as not
	 * transient.
	 */
	boolean isTransient(IJavaElement je) {
		try {
			IAnnotation[] annotations = null;
			if (je.getElementType() == IJavaElement.FIELD)
				annotations = ((IField) je).getAnnotations();
			else if (je.getElementType() == IJavaElement.METHOD)
				annotations = ((IMethod) je).getAnnotations();
			for (int i = 0; i < annotations.length; i++) {
				if (annotations[i].getElementName().equals("Transient"))
					return true;
			}
		} catch (JavaModelException e) {
			return false;
		}
		return false;
	}

	public ArrayList<String> getImpliedAnnotationsForCurrentJE(String tag,
			IJavaElement je) {
		if (je.getElementType() == IJavaElement.TYPE) {
			// Runs before the type filters, so the helper is updated even for types that are then
			// rejected.
			CheckMethodAnnotationHelper.updateMethodAnnotation(je);
			IType type = (IType) je;
			try {
				int flags = type.getFlags();
				// Only a top-level, public, concrete, non-final, non-static class gets Table.
				if (type.isInterface() || type.isMember() || type.isAnonymous()
						|| Flags.isFinal(flags) || Flags.isAbstract(flags)
						|| !Flags.isPublic(flags) || Flags.isStatic(flags))
					return null;

				ArrayList<String> list = new ArrayList<String>();
				list.add("javax.persistence.Table");
				return list;
			} catch (JavaModelException e) {
				return null;
			}
		} else if (je.getElementType() == IJavaElement.FIELD
				|| je.getElementType() == IJavaElement.METHOD) {
		} else
			return null;

		// Fields are checked only when the helper reports that annotations are not on methods.
		if (je.getElementType() == IJavaElement.FIELD
				&& !CheckMethodAnnotationHelper.isMethodAnnotation()) {
			IField field = (IField) je;
			if (isTransient(field))
				return null;
			String fieldName = field.getElementName();

			try {
				int flags = field.getFlags();
				// Final, abstract or static fields are excluded; the field's own visibility is not
				// checked.
				if (Flags.isFinal(flags) || Flags.isAbstract(flags)
						|| Flags.isStatic(flags))
					return null;

				// For field "name" this gives "getName" and "setName".
				String getterMethodName = "get"
						+ fieldName.substring(0, 1).toUpperCase()
						+ fieldName.substring(1);
				String setterMethodName = "set"
						+ fieldName.substring(0, 1).toUpperCase()
						+ fieldName.substring(1);
				boolean hasGetter = false;
				boolean hasSetter = false;
				IMethod[] allMethods = ((IType) field.getParent())
						.getMethods();
				for (int i = 0; i < allMethods.length; i++) {
					IMethod method = allMethods[i];
					String methodName = method.getElementName();
					if (getterMethodName.equals(methodName)) {
						// A Transient getter rejects the field at once.
						if (isTransient(method))
							return null;

						flags = method.getFlags();
						// A getter that is not suitable is skipped, and the search goes on with
						// the other methods.
						if (Flags.isFinal(flags) || Flags.isAbstract(flags)
								|| !Flags.isPublic(flags) || Flags.isStatic(flags))
							continue;
						hasGetter = true;
					} else if (setterMethodName.equals(methodName)) {
						flags = method.getFlags();
						if (Flags.isFinal(flags) || Flags.isAbstract(flags)
								|| !Flags.isPublic(flags) || Flags.isStatic(flags))
							continue;
						hasSetter = true;
					}

					// Checked on each pass, so the answer is Column as soon as both accessors are
					// found, in either order.
					if (hasGetter && hasSetter) {
						ArrayList<String> list = new ArrayList<String>();
						list.add("javax.persistence.Column");
						return list;
					}
				}

				return null;
			} catch (JavaModelException e) {
				return null;
			}

		} else if (je.getElementType() == IJavaElement.METHOD
				&& CheckMethodAnnotationHelper.isMethodAnnotation()) {
			IMethod method = (IMethod) je;
			if (isTransient(method))
				return null;

			String methodName = method.getElementName();
			String setterMethodName = "set";
			// "getName" gives "setName" and "isActive" gives "setActive"; any other name has no
			// implied annotation.
			if (methodName.startsWith("get"))
				setterMethodName += methodName.substring(3);
			else if (methodName.startsWith("is"))
				setterMethodName += methodName.substring(2);
			else
				return null;

			try {
				int flags = method.getFlags();
				// The getter's visibility is not checked here, unlike the setter's.
				if (Flags.isFinal(flags) || Flags.isAbstract(flags)
						|| Flags.isStatic(flags))
					return null;

				IMethod[] allMethods = ((IType) method.getParent())
						.getMethods();
				for (int i = 0; i < allMethods.length; i++) {
					IMethod tmpMethod = allMethods[i];
					// The setter is matched by name only, without checking its parameters; the
					// first suitable overload gives Column.
					if (setterMethodName.equals(tmpMethod.getElementName())) {
						flags = tmpMethod.getFlags();
						if (Flags.isFinal(flags) || Flags.isAbstract(flags)
								|| !Flags.isPublic(flags) || Flags.isStatic(flags))
							continue;
						ArrayList<String> list = new ArrayList<String>();
						list.add("javax.persistence.Column");
						return list;
					}
				}

				return null;
			} catch (JavaModelException e) {
				return null;
			}

		}

		// Reached for a field when annotations are on methods, or for a method when they are not.
		return null;
	}

}
