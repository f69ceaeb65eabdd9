/*
 * Stand-in for outside code: a source type of a project with the annotations on it and on its
 * direct members, as the annotations core records it.
 */
package com.ibm.etools.annotations.core.data;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.IAnnotatable;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

public final class AnnotatedClassInfo {

	private final IType type;
	private final List<AnnotationInfo> annotationInfos = new ArrayList<AnnotationInfo>();

	AnnotatedClassInfo(IType type) throws JavaModelException {
		this.type = type;
		for (IAnnotation annotation : type.getAnnotations()) {
			annotationInfos.add(new AnnotationInfo(annotation));
		}
		for (IJavaElement child : type.getChildren()) {
			if (child instanceof IAnnotatable) {
				for (IAnnotation annotation : ((IAnnotatable) child).getAnnotations()) {
					annotationInfos.add(new AnnotationInfo(annotation));
				}
			}
		}
	}

	public IType getType() {
		return type;
	}

	public List<AnnotationInfo> getAnnotationInfos() {
		return annotationInfos;
	}

	/** The compilation unit that holds the type. */
	public org.eclipse.jdt.core.IJavaElement getJavaElementForThisClass() {
		return getType().getCompilationUnit();
	}
}
