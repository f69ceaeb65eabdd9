/* Stand-in for outside code (WTP Java EE tools): only the members this project calls. */
package org.eclipse.jst.j2ee.internal.common.operations;

import java.util.ArrayList;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelProvider;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;

/**
 * The new Java class model: project, source folder, package, class name, superclass and
 * interfaces, checked against the project; its operation writes the class.
 */
public class NewJavaClassDataModelProvider extends AbstractDataModelProvider implements INewJavaClassDataModelProperties {

	@Override
	public Set<String> getPropertyNames() {
		// Ten properties only; WTP's model also has class modifier and method options such as
		// MODIFIER_ABSTRACT, CONSTRUCTOR and MAIN_METHOD.
		Set<String> names = super.getPropertyNames();
		names.add(PROJECT_NAME);
		names.add(COMPONENT_NAME);
		names.add(PROJECT);
		names.add(SOURCE_FOLDER);
		names.add(JAVA_PACKAGE);
		names.add(CLASS_NAME);
		names.add(SUPERCLASS);
		names.add(INTERFACES);
		names.add(QUALIFIED_CLASS_NAME);
		names.add(OPEN_IN_EDITOR);
		return names;
	}

	@Override
	public Object getDefaultProperty(String propertyName) {
		if (PROJECT_NAME.equals(propertyName)) {
			return isPropertySet(COMPONENT_NAME) ? getStringProperty(COMPONENT_NAME) : null;
		} else if (PROJECT.equals(propertyName)) {
			String name = getStringProperty(PROJECT_NAME);
			return name.length() == 0 || !Path.ROOT.isValidSegment(name) ? null : ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		} else if (SOURCE_FOLDER.equals(propertyName)) {
			IPackageFragmentRoot root = getFirstSourceRoot((IProject) getProperty(PROJECT));
			return root == null ? null : root.getResource().getFullPath().toString();
		} else if (QUALIFIED_CLASS_NAME.equals(propertyName)) {
			String pkg = getStringProperty(JAVA_PACKAGE);
			return pkg.length() == 0 ? getStringProperty(CLASS_NAME) : pkg + '.' + getStringProperty(CLASS_NAME);
		} else if (SUPERCLASS.equals(propertyName)) {
			return "java.lang.Object"; //$NON-NLS-1$
		} else if (INTERFACES.equals(propertyName)) {
			return new ArrayList<String>();
		} else if (OPEN_IN_EDITOR.equals(propertyName)) {
			return Boolean.TRUE;
		}
		return super.getDefaultProperty(propertyName);
	}

	@Override
	public boolean propertySet(String propertyName, Object propertyValue) {
		if (COMPONENT_NAME.equals(propertyName)) {
			model.setProperty(PROJECT_NAME, propertyValue);
		} else if (PROJECT_NAME.equals(propertyName)) {
			model.notifyPropertyChange(PROJECT, DEFAULT_CHG);
			model.notifyPropertyChange(SOURCE_FOLDER, DEFAULT_CHG);
		} else if (JAVA_PACKAGE.equals(propertyName) || CLASS_NAME.equals(propertyName)) {
			model.notifyPropertyChange(QUALIFIED_CLASS_NAME, DEFAULT_CHG);
		}
		return true;
	}

	private static final int DEFAULT_CHG = org.eclipse.wst.common.frameworks.datamodel.IDataModel.DEFAULT_CHG;

	@Override
	public IStatus validate(String propertyName) {
		if (PROJECT_NAME.equals(propertyName)) {
			IProject project = (IProject) getProperty(PROJECT);
			if (project == null || !project.isAccessible() || !JavaCore.create(project).exists()) {
				return Status.error("Select an open Java project."); //$NON-NLS-1$
			}
		} else if (SOURCE_FOLDER.equals(propertyName)) {
			if (getSourceRoot() == null) {
				return Status.error("Select a source folder of the project."); //$NON-NLS-1$
			}
		} else if (JAVA_PACKAGE.equals(propertyName)) {
			String pkg = getStringProperty(JAVA_PACKAGE);
			if (pkg.length() > 0) {
				return error(JavaConventions.validatePackageName(pkg, JavaCore.VERSION_1_8, JavaCore.VERSION_1_8));
			}
		} else if (CLASS_NAME.equals(propertyName)) {
			String name = getStringProperty(CLASS_NAME);
			if (name.length() == 0) {
				return Status.error("Enter a class name."); //$NON-NLS-1$
			}
			IStatus status = error(JavaConventions.validateJavaTypeName(name, JavaCore.VERSION_1_8, JavaCore.VERSION_1_8));
			if (status.getSeverity() == IStatus.ERROR) {
				return status;
			}
			IPackageFragmentRoot root = getSourceRoot();
			if (root != null && root.getPackageFragment(getStringProperty(JAVA_PACKAGE)).getCompilationUnit(name + ".java").exists()) { //$NON-NLS-1$
				return Status.error("The class " + getStringProperty(QUALIFIED_CLASS_NAME) + " already exists."); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else if (SUPERCLASS.equals(propertyName)) {
			String superclass = getStringProperty(SUPERCLASS);
			if (superclass.length() > 0) {
				return error(JavaConventions.validateJavaTypeName(superclass, JavaCore.VERSION_1_8, JavaCore.VERSION_1_8));
			}
		}
		return Status.OK_STATUS;
	}

	private static IStatus error(IStatus status) {
		return status.getSeverity() == IStatus.ERROR ? status : Status.OK_STATUS;
	}

	/** The source folder the class goes to, or null. */
	public IPackageFragmentRoot getSourceRoot() {
		IProject project = (IProject) getProperty(PROJECT);
		String folder = getStringProperty(SOURCE_FOLDER);
		if (project == null || !project.isAccessible() || folder.length() == 0) {
			return null;
		}
		IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(folder));
		if (resource == null) {
			return null;
		}
		IJavaElement element = JavaCore.create(resource);
		return element instanceof IPackageFragmentRoot && element.getJavaProject().getProject().equals(project) ? (IPackageFragmentRoot) element : null;
	}

	private static IPackageFragmentRoot getFirstSourceRoot(IProject project) {
		try {
			if (project != null && project.isAccessible() && project.hasNature(JavaCore.NATURE_ID)) {
				IJavaProject javaProject = JavaCore.create(project);
				for (IPackageFragmentRoot root : javaProject.getPackageFragmentRoots()) {
					if (root.getKind() == IPackageFragmentRoot.K_SOURCE && root.getResource() != null
							&& root.getResource().getProject().equals(project)) {
						return root;
					}
				}
			}
		} catch (CoreException e) {
			return null;
		}
		return null;
	}

	@Override
	public IDataModelOperation getDefaultOperation() {
		return new NewJavaClassOperation(model);
	}
}
