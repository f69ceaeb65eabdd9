/*
 * Stand-in for outside code: a source type of a project with the annotations on it and on its
 * direct members, as the annotations core records it, and the annotations those imply: for each
 * annotation on the type that an <impliedAnnotationInfo annotation="qualified name" class="…"/> of
 * com.ibm.etools.annotations.core.impliedAnnotationInfos names, its AnnotationImpliedAnnotationInfo
 * is asked for the type, then for each direct member.
 */
package com.ibm.etools.annotations.core.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IAnnotatable;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

import com.ibm.etools.annotations.core.api.AnnotationImpliedAnnotationInfo;
import com.ibm.etools.annotations.core.utils.AnnotationUtils;

public final class AnnotatedClassInfo {

	private final IType type;
	private final List<AnnotationInfo> annotationInfos = new ArrayList<AnnotationInfo>();
	private final Map<IJavaElement, List<String>> impliedAnnotations = new HashMap<IJavaElement, List<String>>();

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
		for (IAnnotation annotation : type.getAnnotations()) {
			for (IConfigurationElement element : Platform.getExtensionRegistry()
					.getConfigurationElementsFor("com.ibm.etools.annotations.core.impliedAnnotationInfos")) {
				String name = element.getAttribute("annotation");
				if (name.equals(annotation.getElementName()) || AnnotationUtils.getAnnoNameFromLongName(name).equals(annotation.getElementName())) {
					try {
						AnnotationImpliedAnnotationInfo info = (AnnotationImpliedAnnotationInfo) element.createExecutableExtension("class");
						addImplied(type, info.getImpliedAnnotationsForCurrentJE(annotation.getElementName(), type));
						for (IJavaElement child : type.getChildren()) {
							addImplied(child, info.getImpliedAnnotationsForCurrentJE(annotation.getElementName(), child));
						}
					} catch (CoreException e) {
						ILog.of(AnnotatedClassInfo.class).log(e.getStatus());
					}
				}
			}
		}
	}

	private void addImplied(IJavaElement element, List<String> names) {
		if (names != null) {
			if (!impliedAnnotations.containsKey(element)) {
				impliedAnnotations.put(element, new ArrayList<String>());
			}
			impliedAnnotations.get(element).addAll(names);
		}
	}

	/** The qualified names of the annotations that the type's annotations imply on the type or that member. */
	public List<String> getImpliedAnnotations(IJavaElement element) {
		List<String> names = impliedAnnotations.get(element);
		return names == null ? new ArrayList<String>() : names;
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
