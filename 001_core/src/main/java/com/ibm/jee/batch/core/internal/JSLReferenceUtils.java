/*
 * Finds the Java type a job XML ref names. findReference tries CDI @Named beans in the project's
 * sources first, then the batch.xml id mapping, then a fully qualified class name. All look-ups go
 * through the project's Java model; model errors are logged and treated as not found.
 * findBatchAnnotationAttrValuesFromJavaFile builds on findReference to list the annotated fields
 * of the resolved class.
 */
package com.ibm.jee.batch.core.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IAnnotatable;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMemberValuePair;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

import com.ibm.jee.batch.core.BatchCorePlugin;
import com.ibm.jee.batch.internal.operations.batch.xml.BatchXmlParser;
import com.ibm.jee.batch.internal.operations.batch.xml.Reference;

/**
 * Resolves the ref attributes of job XML the three ways a batch runtime does: a CDI bean name
 * (@Named), a batch.xml reference id, or a fully qualified class name.
 */
public class JSLReferenceUtils {

	private static final String NAMED = "Named"; //$NON-NLS-1$

	public static IJavaElement findReference(String ref, IProject project) {
		// A CDI name wins even when several beans share it; only the first one found, in
		// source-folder order, is used.
		List<IJavaElement> cdi = findAllByCdiName(ref, project);
		if (!cdi.isEmpty()) {
			return cdi.get(0);
		}
		IType type = findByBatchXmlReference(ref, project);
		if (type == null) {
			type = findByClassName(ref, project);
		}
		return type;
	}

	public static IType findByClassName(String className, IProject project) {
		IJavaProject javaProject = getJavaProject(project);
		if (javaProject == null || className == null || className.isEmpty()) {
			return null;
		}
		try {
			IType type = javaProject.findType(className);
			return type != null && type.exists() ? type : null;
		} catch (JavaModelException e) {
			BatchCorePlugin.logError(e);
			return null;
		}
	}

	/** The source classes of the project whose CDI bean name (@Named) is the given name. */
	public static List<IJavaElement> findAllByCdiName(String name, IProject project) {
		List<IJavaElement> result = new ArrayList<IJavaElement>();
		IJavaProject javaProject = getJavaProject(project);
		if (javaProject == null || name == null || name.isEmpty()) {
			return result;
		}
		try {
			for (IType type : getSourceTypes(javaProject)) {
				IAnnotation named = getAnnotation(type, NAMED);
				if (named != null) {
					String value = getStringValue(named, "value"); //$NON-NLS-1$
					// Without an explicit value, the bean name is the class's simple name with its
					// first letter lowered; for example, MyReader gives myReader.
					if (value == null || value.isEmpty()) {
						value = StringUtils.makeFirstLetterLowerCase(type.getElementName());
					}
					if (value.equals(name)) {
						result.add(type);
					}
				}
			}
		} catch (JavaModelException e) {
			BatchCorePlugin.logError(e);
		}
		return result;
	}

	/** The class a batch.xml ref with the given id names, when it is in the project's class path. */
	public static IType findByBatchXmlReference(String id, IProject project) {
		IFile batchXml = BatchFilesUtil.getBatchXmlFile(project);
		// Only the first batch.xml found across the batch roots is read; without one this look-up
		// gives null.
		if (batchXml == null || id == null) {
			return null;
		}
		BatchXmlParser parser = new BatchXmlParser(batchXml);
		try {
			parser.parse();
		} catch (Exception e) {
			BatchCorePlugin.logError("Cannot read " + batchXml.getFullPath(), e); //$NON-NLS-1$
			return null;
		}
		// The first reference with the id decides, and its class must also resolve in the project,
		// else the result is null.
		for (Reference reference : parser.getReferences()) {
			if (id.equals(reference.getId())) {
				return findByClassName(reference.getClassName(), project);
			}
		}
		return null;
	}

	/**
	 * The values of the given attribute of the annotation on the fields of the class the ref names;
	 * a field whose annotation lacks the attribute gives its own name.
	 */
	public static List<String> findBatchAnnotationAttrValuesFromJavaFile(IProject project, String annotationName, String attrName, String ref) {
		List<String> values = new ArrayList<String>();
		// A ref that resolves to a CDI bean is still an IType here, since findAllByCdiName only
		// collects types; a ref that resolves to nothing yields the empty list.
		IJavaElement element = ref == null || ref.isEmpty() ? null : findReference(ref, project);
		if (!(element instanceof IType)) {
			return values;
		}
		try {
			for (IField field : ((IType) element).getFields()) {
				IAnnotation annotation = getAnnotation(field, annotationName);
				if (annotation != null) {
					String value = getStringValue(annotation, attrName);
					// For example, an annotation on a field named count with the attribute missing
					// or empty contributes count.
					values.add(value == null || value.isEmpty() ? field.getElementName() : value);
				}
			}
		} catch (JavaModelException e) {
			BatchCorePlugin.logError(e);
		}
		return values;
	}

	private static IJavaProject getJavaProject(IProject project) {
		IJavaProject javaProject = project == null ? null : JavaCore.create(project);
		// JavaCore.create gives a handle even for a project without the Java nature, so exists()
		// decides whether any Java look-up runs.
		return javaProject != null && javaProject.exists() ? javaProject : null;
	}

	private static List<IType> getSourceTypes(IJavaProject javaProject) throws JavaModelException {
		List<IType> types = new ArrayList<IType>();
		// Only source roots are scanned, so @Named classes in libraries are never found.
		for (IPackageFragmentRoot root : javaProject.getPackageFragmentRoots()) {
			if (root.getKind() != IPackageFragmentRoot.K_SOURCE) {
				continue;
			}
			for (IJavaElement child : root.getChildren()) {
				// The children of a package fragment root are package fragments, hence the cast.
				for (ICompilationUnit unit : ((IPackageFragment) child).getCompilationUnits()) {
					// getAllTypes also includes nested member types, not only the top-level type.
					for (IType type : unit.getAllTypes()) {
						types.add(type);
					}
				}
			}
		}
		return types;
	}

	private static IAnnotation getAnnotation(IAnnotatable element, String simpleName) throws JavaModelException {
		for (IAnnotation annotation : element.getAnnotations()) {
			String name = annotation.getElementName();
			// For example, simpleName Named matches Named and javax.inject.Named but not MyNamed.
			if (name.equals(simpleName) || name.endsWith("." + simpleName)) { //$NON-NLS-1$
				return annotation;
			}
		}
		return null;
	}

	private static String getStringValue(IAnnotation annotation, String memberName) throws JavaModelException {
		for (IMemberValuePair pair : annotation.getMemberValuePairs()) {
			// Only String values count; a missing member or a value of another kind gives null.
			if (pair.getMemberName().equals(memberName) && pair.getValue() instanceof String) {
				return (String) pair.getValue();
			}
		}
		return null;
	}
}
