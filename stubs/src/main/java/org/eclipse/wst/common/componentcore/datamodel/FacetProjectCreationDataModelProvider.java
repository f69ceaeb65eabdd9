/* Stand-in for outside code (WTP component core): makes (or opens) the project, makes it faceted, targets the runtime
 * when one is given and installs each facet of the map (changing the version of one already installed), each with
 * its install model as the action's config. */
package org.eclipse.wst.common.componentcore.datamodel;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetDataModelProperties;
import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetProjectCreationDataModelProperties;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelOperation;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelProvider;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;

public class FacetProjectCreationDataModelProvider extends AbstractDataModelProvider implements IFacetProjectCreationDataModelProperties {

	private static final class Map extends HashMap<String, IDataModel> implements FacetDataModelMap {
		private static final long serialVersionUID = 1L;

		public void add(IDataModel facetDataModel) {
			put(facetDataModel.getStringProperty(IFacetDataModelProperties.FACET_ID), facetDataModel);
		}

		public IDataModel getFacetDataModel(String facetId) {
			return get(facetId);
		}
	}

	@Override
	public Set<String> getPropertyNames() {
		Set<String> names = super.getPropertyNames();
		// Only these three properties are registered in this stub; the WTP provider also defines
		// others, such as a map of facet actions.
		names.add(FACET_PROJECT_NAME);
		names.add(FACET_DM_MAP);
		names.add(FACET_RUNTIME);
		return names;
	}

	@Override
	public void init() {
		model.setProperty(FACET_DM_MAP, new Map());
	}

	@Override
	public IStatus validate(String propertyName) {
		if (FACET_PROJECT_NAME.equals(propertyName))
			return ResourcesPlugin.getWorkspace().validateName(model.getStringProperty(FACET_PROJECT_NAME), org.eclipse.core.resources.IResource.PROJECT);
		return super.validate(propertyName);
	}

	@Override
	public IDataModelOperation getDefaultOperation() {
		return new AbstractDataModelOperation(model) {
			@Override
			public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
				try {
					IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(model.getStringProperty(FACET_PROJECT_NAME));
					if (!project.exists())
						project.create(monitor);
					if (!project.isOpen())
						project.open(monitor);
					IFacetedProject fp = ProjectFacetsManager.create(project, true, monitor);
					IRuntime runtime = (IRuntime) model.getProperty(FACET_RUNTIME);
					if (runtime != null)
						fp.setPrimaryRuntime(runtime, monitor);
					Set<IFacetedProject.Action> actions = new LinkedHashSet<>();
					for (IDataModel fdm : ((FacetDataModelMap) model.getProperty(FACET_DM_MAP)).values()) {
						IStatus s = fdm.validateProperty(IFacetDataModelProperties.FACET_VERSION);
						if (!s.isOK())
							return s;
						IProjectFacetVersion v = (IProjectFacetVersion) fdm.getProperty(IFacetDataModelProperties.FACET_VERSION);
						IProjectFacetVersion installed = fp.getInstalledVersion(v.getProjectFacet());
						if (installed != v)
							actions.add(new IFacetedProject.Action(installed == null ? IFacetedProject.Action.Type.INSTALL
									: IFacetedProject.Action.Type.VERSION_CHANGE, v, fdm));
					}
					fp.modify(actions, monitor);
					return Status.OK_STATUS;
				} catch (CoreException e) {
					throw new ExecutionException(e.getMessage(), e);
				}
			}
		};
	}
}
