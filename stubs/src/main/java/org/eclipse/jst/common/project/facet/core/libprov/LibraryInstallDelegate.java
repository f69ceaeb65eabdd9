/* Stand-in for outside code (WTP library providers): only the members the project calls. */
package org.eclipse.jst.common.project.facet.core.libprov;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

/**
 * Chooses and runs the library provider of a facet. This machine has one provider, the targeted runtime
 * ("runtime-library-provider"), whose libraries come with the runtime: running it changes nothing.
 */
public class LibraryInstallDelegate {

	private static final ILibraryProvider RUNTIME = new ILibraryProvider() {
		public String getId() {
			return "runtime-library-provider";
		}
	};

	private ILibraryProvider provider;

	public LibraryInstallDelegate(IFacetedProject project, IProjectFacetVersion version, Map<String, Object> customEnablementVariables) {
	}

	public List<ILibraryProvider> getLibraryProviders() {
		return Collections.singletonList(RUNTIME);
	}

	public void setLibraryProvider(ILibraryProvider provider) {
		this.provider = provider;
	}

	public void execute(IProgressMonitor monitor) {
	}
}
