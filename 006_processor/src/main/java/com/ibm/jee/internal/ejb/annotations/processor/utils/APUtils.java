/*
 * Static helpers that compare declarations by fully qualified name rather than by loaded class.
 * They answer whether a declaration carries an annotation, whether a type has two or more
 * annotated members, whether a declared type names a given class, and whether a type reaches any
 * listed name through its supertypes.
 */
package com.ibm.jee.internal.ejb.annotations.processor.utils;

import com.sun.mirror.declaration.AnnotationMirror;
import com.sun.mirror.declaration.ClassDeclaration;
import com.sun.mirror.declaration.Declaration;
import com.sun.mirror.declaration.InterfaceDeclaration;
import com.sun.mirror.declaration.MemberDeclaration;
import com.sun.mirror.declaration.TypeDeclaration;
import com.sun.mirror.type.ClassType;
import com.sun.mirror.type.DeclaredType;
import com.sun.mirror.type.InterfaceType;

import java.util.ArrayList;
import java.util.List;

public final class APUtils {

	private APUtils() {
	}

	public static boolean isAnnotatedWith(final Declaration d, final String annotationName) {
		for (AnnotationMirror m : d.getAnnotationMirrors()) {
			final TypeDeclaration atd = m.getAnnotationType().getDeclaration();
			// An annotation whose type has no declaration never matches.
			if (atd != null && annotationName.equals(atd.getQualifiedName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when more than one field or method of the type carries the
	 * annotation.
	 */
	public static boolean multipleMembersAnnotatedWith(final TypeDeclaration td, final String annotationName) {
		if (td == null) {
			return false;
		}
		final List<MemberDeclaration> members = new ArrayList<MemberDeclaration>();
		// Fields are gathered before methods, and both are counted together toward the limit.
		members.addAll(td.getFields());
		members.addAll(td.getMethods());
		int count = 0;
		for (MemberDeclaration m : members) {
			// count only rises for annotated members, because && short-circuits, and the loop
			// returns at the second hit. With fields a and b both annotated, a brings count to 1
			// and b brings it to 2, which is greater than 1, so the result is true.
			if (isAnnotatedWith(m, annotationName) && ++count > 1) {
				return true;
			}
		}
		return false;
	}

	public static boolean isType(final DeclaredType dt, final Class<?> clazz) {
		// A null type, or a type without a declaration, gives false instead of failing.
		return dt != null && dt.getDeclaration() != null
				&& clazz.getName().equals(dt.getDeclaration().getQualifiedName());
	}

	/**
	 * True when the type is, extends or implements (directly or through its
	 * supertypes) one of the named types.
	 */
	public static boolean isSubtypeOf(final TypeDeclaration td, final String[] names) {
		if (td == null) {
			return false;
		}
		// The type's own name is checked first, so a type listed by name counts as a match for
		// itself.
		for (String name : names) {
			if (name.equals(td.getQualifiedName())) {
				return true;
			}
		}
		if (td instanceof ClassDeclaration) {
			final ClassType superclass = ((ClassDeclaration) td).getSuperclass();
			// Recursion climbs the superclass chain and then each superinterface, depth first. A
			// null declaration at any step ends only that branch, with false.
			if (superclass != null && isSubtypeOf(superclass.getDeclaration(), names)) {
				return true;
			}
		}
		for (InterfaceType it : td.getSuperinterfaces()) {
			final InterfaceDeclaration id = it.getDeclaration();
			if (isSubtypeOf(id, names)) {
				return true;
			}
		}
		return false;
	}
}
