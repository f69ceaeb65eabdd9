/*
 * Checks javax.persistence.Version placements on top of ORMappingAP: the parent's processing runs
 * first, then two checks run on each annotation. One warns when APUtils finds several members of
 * the declaring type carrying the annotation. The other resolves the field type or method return
 * type and reports an error unless it is in one of the two allow-lists below.
 */
package com.ibm.jee.internal.ejb.annotations.processor;

import com.ibm.jee.internal.ejb.annotations.processor.utils.APUtils;
import com.ibm.jee.internal.ejb.annotations.processor.utils.AnnotationCache;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;
import com.sun.mirror.declaration.Declaration;
import com.sun.mirror.declaration.FieldDeclaration;
import com.sun.mirror.declaration.MemberDeclaration;
import com.sun.mirror.declaration.MethodDeclaration;
import com.sun.mirror.declaration.TypeDeclaration;
import com.sun.mirror.type.DeclaredType;
import com.sun.mirror.type.PrimitiveType;
import com.sun.mirror.type.PrimitiveType.Kind;
import com.sun.mirror.type.TypeMirror;

import java.sql.Timestamp;
import java.util.Set;

public class VersionAP extends ORMappingAP {

	public static final String annotationNameVersion =
		"javax.persistence.Version";
	
	/**
	 * Primitive kinds accepted for a version member; for example a long field passes, while an int
	 * return type also passes and a boolean one is reported.
	 */
	public static final Kind[] validPrimitiveTypes =
		new Kind[]{
		PrimitiveType.Kind.INT,
		PrimitiveType.Kind.SHORT,
		PrimitiveType.Kind.LONG
	};
	
	/**
	 * Declared types accepted for a version member, matched one by one through APUtils.isType; the
	 * first match ends the check.
	 */
	public static final Class<?>[] validTypes =
		new Class<?>[]{
		Integer.class,
		Short.class,
		Long.class,
		Timestamp.class
	};
	
	public VersionAP (
			final Set<AnnotationTypeDeclaration> atds, 
			final AnnotationProcessorEnvironment env) {
		super(atds, env);
	}

	@Override
	protected String getAnnotationName() {
		return annotationNameVersion;
	}

	/**
	 * Only methods and fields pass, which lets getJavaType always find a type for accepted
	 * targets.
	 */
	@Override
	protected boolean isValidTarget(Declaration d) {
		if ( !(d instanceof MethodDeclaration) &&
				 !(d instanceof FieldDeclaration)){
			return false;
		}
		return true;
	}

	@Override
	protected void processAnnotation(final AnnotationCache annotation) {
		// The parent runs first, so its own handling of the annotation comes before the
		// version-specific checks.
		super.processAnnotation(annotation);
		validateNumberOfVersion(annotation);
		validateJavaType(annotation);
	}
	
	/**
	 * Uses the field's type, or the method's return type for a getter; any other declaration
	 * yields null, which validateJavaType treats as nothing to check.
	 */
	protected TypeMirror getJavaType(
			final AnnotationCache ac){
		final Declaration d = ac.getDeclaration();
		TypeMirror result = null;
		if (d instanceof FieldDeclaration){
			final FieldDeclaration fd = (FieldDeclaration)d;
			result = fd.getType();
		}
		else if (d instanceof MethodDeclaration){
			final MethodDeclaration md = (MethodDeclaration) d;
			result = md.getReturnType();
		}
		return result;
	}
	
	
	/**
	 * Returns false after printing a warning when the declaring type has more than one annotated
	 * member; a declaration that is not a member skips the count and returns true.
	 */
	protected boolean validateNumberOfVersion(
			final AnnotationCache ac){
		final Declaration d = ac.getDeclaration();
		if (d instanceof MemberDeclaration){
			final MemberDeclaration m = (MemberDeclaration)d;
			final TypeDeclaration td = m.getDeclaringType();
			// The count covers the whole declaring type, so every annotated member in that type
			// triggers the same warning when it is processed.
			final boolean exceeded = APUtils.multipleMembersAnnotatedWith(td,getAnnotationName());
			if (exceeded){
				getMessager().printWarning(
						ac.getSourcePosition(),
						Messages.VERSION_AP_ONLY_ONE_VERSION);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Reports at most one error per annotation; for example a String field is a DeclaredType,
	 * matches none of validTypes, and gets the supported-types error.
	 */
	protected void validateJavaType (final AnnotationCache annotation){
		final TypeMirror tm = getJavaType(annotation);
		if (tm != null){
			// Types that are neither primitive nor declared, such as arrays, fall through both
			// branches and produce no message.
			if (tm instanceof PrimitiveType){
				final PrimitiveType p = (PrimitiveType)tm;
				for (Kind k : validPrimitiveTypes){
					// The first matching kind returns at once; only after all three fail does the
					// error below run.
					if (k.equals(p.getKind())){
						return;
					}
				}
				//invalid
				getMessager().printError(
						annotation.getSourcePosition(),
						Messages.VERSION_AP_SUPPORTED_TYPES);
			}
			else if (tm instanceof DeclaredType){
				final DeclaredType dt = (DeclaredType)tm;
				for (Class<?> clazz : validTypes){
					// Integer, Short, Long and Timestamp are tried in order; a match on any of
					// them ends the method without a message.
					if (APUtils.isType(dt, clazz)){
						return;
					}
				}
				//invalid
				getMessager().printError(
						annotation.getSourcePosition(),
						Messages.VERSION_AP_SUPPORTED_TYPES);
			}
		}
		
	}

}
