/* Stand-in for outside code (WTP library providers): chooses how a facet gets its libraries. The one provider,
 * "runtime-library-provider", leaves them to the project's targeted runtime, so installing it changes no classpath;
 * the choice is kept in the project's preferences (node org.eclipse.jst.common.project.facet.core, key
 * "libprov/<facet id>"). */
package org.eclipse.jst.common.project.facet.core.libprov;

import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectBase;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.osgi.service.prefs.BackingStoreException;

public final class LibraryInstallDelegate {
	private static final ILibraryProvider RUNTIME = () -> "runtime-library-provider";

	private final IFacetedProjectBase project;
	private final IProjectFacetVersion version;
	private ILibraryProvider provider = RUNTIME;

	public LibraryInstallDelegate(IFacetedProjectBase project, IProjectFacetVersion version, Map<String, Object> customEnablementContextVariables) {
		this.project = project;
		this.version = version;
	}

	public List<ILibraryProvider> getLibraryProviders() {
		return List.of(RUNTIME);
	}

	public ILibraryProvider getLibraryProvider() {
		return provider;
	}

	public void setLibraryProvider(ILibraryProvider provider) {
		this.provider = provider;
	}

	public void execute(IProgressMonitor monitor) throws CoreException {
		try {
			org.osgi.service.prefs.Preferences node = new ProjectScope(project.getProject()).getNode("org.eclipse.jst.common.project.facet.core");
			node.put("libprov/" + version.getProjectFacet().getId(), provider.getId());
			node.flush();
		} catch (BackingStoreException e) {
			throw new CoreException(Status.error("Cannot keep the library provider of " + project.getProject().getName(), e));
		}
	}
}
