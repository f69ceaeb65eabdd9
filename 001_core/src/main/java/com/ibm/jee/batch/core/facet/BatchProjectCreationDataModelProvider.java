package com.ibm.jee.batch.core.facet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.wst.common.componentcore.datamodel.FacetProjectCreationDataModelProvider;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelOperation;
import org.eclipse.wst.common.frameworks.datamodel.DataModelPropertyDescriptor;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;
import org.eclipse.wst.common.project.facet.core.FacetedProjectFramework;

import com.ibm.jee.batch.core.BatchCorePlugin;

/**
 * The model of a new batch project: its name, the facets to install with their configurations,
 * and optionally the web project whose class path it joins.
 */
public class BatchProjectCreationDataModelProvider extends FacetProjectCreationDataModelProvider {

	public static final String ADD_TO_WAR = "BatchProjectCreationDataModelProvider.ADD_TO_WAR"; //$NON-NLS-1$
	public static final String WAR_PROJECT_NAME = "BatchProjectCreationDataModelProvider.WAR_PROJECT_NAME"; //$NON-NLS-1$

	@Override
	public Set<String> getPropertyNames() {
		Set<String> names = super.getPropertyNames();
		names.add(ADD_TO_WAR);
		names.add(WAR_PROJECT_NAME);
		return names;
	}

	@Override
	public Object getDefaultProperty(String propertyName) {
		if (ADD_TO_WAR.equals(propertyName)) {
			return Boolean.FALSE;
		} else if (WAR_PROJECT_NAME.equals(propertyName)) {
			DataModelPropertyDescriptor[] wars = getValidPropertyDescriptors(WAR_PROJECT_NAME);
			return wars.length > 0 ? wars[0].getPropertyValue() : null;
		}
		return super.getDefaultProperty(propertyName);
	}

	@Override
	public boolean isPropertyEnabled(String propertyName) {
		if (WAR_PROJECT_NAME.equals(propertyName)) {
			return getBooleanProperty(ADD_TO_WAR);
		}
		return super.isPropertyEnabled(propertyName);
	}

	@Override
	public boolean propertySet(String propertyName, Object propertyValue) {
		if (ADD_TO_WAR.equals(propertyName)) {
			model.notifyPropertyChange(WAR_PROJECT_NAME, IDataModel.ENABLE_CHG);
		}
		return super.propertySet(propertyName, propertyValue);
	}

	@Override
	public DataModelPropertyDescriptor[] getValidPropertyDescriptors(String propertyName) {
		if (WAR_PROJECT_NAME.equals(propertyName)) {
			List<DataModelPropertyDescriptor> wars = new ArrayList<DataModelPropertyDescriptor>();
			for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
				try {
					if (project.isAccessible() && FacetedProjectFramework.hasProjectFacet(project, "jst.web")) { //$NON-NLS-1$
						wars.add(new DataModelPropertyDescriptor(project.getName()));
					}
				} catch (CoreException e) {
					BatchCorePlugin.logError(e);
				}
			}
			return wars.toArray(new DataModelPropertyDescriptor[wars.size()]);
		}
		return super.getValidPropertyDescriptors(propertyName);
	}

	@Override
	public IStatus validate(String propertyName) {
		if (FACET_PROJECT_NAME.equals(propertyName)) {
			String name = getStringProperty(FACET_PROJECT_NAME);
			IStatus status = super.validate(propertyName);
			if (!status.isOK()) {
				return status;
			}
			if (ResourcesPlugin.getWorkspace().getRoot().getProject(name).exists()) {
				return Status.error("A project named " + name + " already exists."); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else if (WAR_PROJECT_NAME.equals(propertyName) && getBooleanProperty(ADD_TO_WAR)
				&& getStringProperty(WAR_PROJECT_NAME).length() == 0) {
			return Status.error("Select the web project to add the project to."); //$NON-NLS-1$
		}
		return super.validate(propertyName);
	}

	@Override
	public IDataModelOperation getDefaultOperation() {
		final IDataModelOperation create = super.getDefaultOperation();
		return new AbstractDataModelOperation(model) {
			@Override
			public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
				IStatus status = create.execute(monitor, info);
				if (status.isOK() && model.getBooleanProperty(ADD_TO_WAR)) {
					try {
						IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(model.getStringProperty(FACET_PROJECT_NAME));
						addToWar(project, model.getStringProperty(WAR_PROJECT_NAME), monitor);
					} catch (CoreException e) {
						throw new ExecutionException(e.getMessage(), e);
					}
				}
				return status;
			}
		};
	}

	private static void addToWar(IProject project, String warName, IProgressMonitor monitor) throws CoreException {
		IProject war = ResourcesPlugin.getWorkspace().getRoot().getProject(warName);
		if (war.hasNature(JavaCore.NATURE_ID)) {
			IJavaProject javaProject = JavaCore.create(war);
			IClasspathEntry[] old = javaProject.getRawClasspath();
			IClasspathEntry[] entries = new IClasspathEntry[old.length + 1];
			System.arraycopy(old, 0, entries, 0, old.length);
			entries[old.length] = JavaCore.newProjectEntry(project.getFullPath());
			javaProject.setRawClasspath(entries, monitor);
		}
	}
}
