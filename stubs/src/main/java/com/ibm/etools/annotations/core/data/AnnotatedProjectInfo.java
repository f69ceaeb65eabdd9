/*
 * Stand-in for outside code: the annotated source types of one project, read from the JDT model.
 */
package com.ibm.etools.annotations.core.data;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILog;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

import com.ibm.etools.annotations.core.utils.AnnotationUtils;

public final class AnnotatedProjectInfo {

	private final List<AnnotatedClassInfo> classInfos = new ArrayList<AnnotatedClassInfo>();

	/** A project that is no Java project, or whose model can't be read, has no annotated types. */
	AnnotatedProjectInfo(IJavaProject project) {
		try {
			if (project.exists()) {
				for (IPackageFragmentRoot root : project.getPackageFragmentRoots()) {
					if (root.getKind() != IPackageFragmentRoot.K_SOURCE) {
						continue;
					}
					for (IJavaElement element : root.getChildren()) {
						for (ICompilationUnit unit : ((IPackageFragment) element).getCompilationUnits()) {
							for (IType type : unit.getAllTypes()) {
								classInfos.add(new AnnotatedClassInfo(type));
							}
						}
					}
				}
			}
		} catch (JavaModelException e) {
			ILog.of(AnnotatedProjectInfo.class).log(e.getStatus());
		}
	}

	/** The annotations of the type of that simple or fully qualified name, and of its direct members. */
	public List<AnnotationInfo> getAllAnnotationsForType(String typeName) {
		List<AnnotationInfo> result = new ArrayList<AnnotationInfo>();
		for (AnnotatedClassInfo classInfo : classInfos) {
			IType type = classInfo.getType();
			if (type.getFullyQualifiedName().equals(typeName) || type.getElementName().equals(typeName)) {
				result.addAll(classInfo.getAnnotationInfos());
			}
		}
		return result;
	}

	/**
	 * The types that carry the annotation (qualified, or written with its simple name; a simple name asked
	 * for matches in any package) on themselves or a direct member.
	 */
	public AnnotatedClassInfo[] getAnnotatedClassInfos(String annotationName) {
		String simpleName = AnnotationUtils.getAnnoNameFromLongName(annotationName);
		List<AnnotatedClassInfo> result = new ArrayList<AnnotatedClassInfo>();
		for (AnnotatedClassInfo classInfo : classInfos) {
			for (AnnotationInfo info : classInfo.getAnnotationInfos()) {
				IAnnotation annotation = info.getAnnotation();
				String written = annotation.getElementName();
				if (written.equals(annotationName) || written.equals(simpleName)
						|| annotationName.equals(simpleName) && written.endsWith("." + simpleName)) {
					result.add(classInfo);
					break;
				}
			}
		}
		return result.toArray(new AnnotatedClassInfo[result.size()]);
	}

	/** The annotated source types of a workspace project. */
	public AnnotatedProjectInfo(org.eclipse.core.resources.IProject project) {
		this(org.eclipse.jdt.core.JavaCore.create(project));
	}
}
