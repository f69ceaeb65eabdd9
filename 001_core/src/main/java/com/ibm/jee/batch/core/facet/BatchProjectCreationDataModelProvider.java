package com.ibm.jee.batch.core.facet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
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
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelOperation;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelProvider;
import org.eclipse.wst.common.frameworks.datamodel.DataModelPropertyDescriptor;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;
import org.eclipse.wst.common.project.facet.core.FacetedProjectFramework;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProject.Action;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

import com.ibm.jee.batch.core.BatchCorePlugin;

/**
 * The model of a new batch project: its name, the facets to install with their configurations,
 * and optionally the web project whose class path it joins.
 */
public class BatchProjectCreationDataModelProvider extends AbstractDataModelProvider {

	public static final String FACET_PROJECT_NAME = "IFacetDataModelProperties.FACET_PROJECT_NAME"; //$NON-NLS-1$
	/** Map of the facet versions to install to their install configurations (or null). */
	public static final String FACET_ACTIONS = "IFacetProjectCreationDataModelProperties.FACET_DM_MAP"; //$NON-NLS-1$
	public static final String ADD_TO_WAR = "BatchProjectCreationDataModelProvider.ADD_TO_WAR"; //$NON-NLS-1$
	public static final String WAR_PROJECT_NAME = "BatchProjectCreationDataModelProvider.WAR_PROJECT_NAME"; //$NON-NLS-1$

	@Override
	public Set<String> getPropertyNames() {
		Set<String> names = super.getPropertyNames();
		names.add(FACET_PROJECT_NAME);
		names.add(FACET_ACTIONS);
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
			model.notifyPropertyChange(WAR_PROJECT_NAME, ENABLE_CHG);
		}
		return true;
	}

	private static final int ENABLE_CHG = org.eclipse.wst.common.frameworks.datamodel.IDataModel.ENABLE_CHG;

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
			if (name.length() == 0) {
				return Status.error("Enter a project name."); //$NON-NLS-1$
			}
			IStatus status = ResourcesPlugin.getWorkspace().validateName(name, org.eclipse.core.resources.IResource.PROJECT);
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
		return Status.OK_STATUS;
	}

	@Override
	public IDataModelOperation getDefaultOperation() {
		return new AbstractDataModelOperation(model) {
			@Override
			public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
				try {
					IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(model.getStringProperty(FACET_PROJECT_NAME));
					project.create(monitor);
					project.open(monitor);
					IFacetedProject facetedProject = org.eclipse.wst.common.project.facet.core.ProjectFacetsManager.create(project, true, monitor);
					@SuppressWarnings("unchecked")
					Map<IProjectFacetVersion, Object> facets = (Map<IProjectFacetVersion, Object>) model.getProperty(FACET_ACTIONS);
					Set<Action> actions = new HashSet<Action>();
					if (facets != null) {
						for (Map.Entry<IProjectFacetVersion, Object> e : facets.entrySet()) {
							actions.add(new Action(Action.Type.INSTALL, e.getKey(), e.getValue()));
						}
					}
					facetedProject.modify(actions, monitor);
					if (model.getBooleanProperty(ADD_TO_WAR)) {
						addToWar(project, model.getStringProperty(WAR_PROJECT_NAME), monitor);
					}
					return Status.OK_STATUS;
				} catch (CoreException e) {
					throw new ExecutionException(e.getMessage(), e);
				}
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
