/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.ui.internal.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jpt.jpa.core.JpaPlatform;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.ui.JpaPlatformUiFactory;
import org.eclipse.jpt.jpa.ui.internal.platform.generic.GenericJpaPlatformUiFactory;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * "Generate Tables from Entities": hands the selection to the platform UI that the
 * jpaPlatformUis entry of the project's JPA platform builds.
 */
public class GenerateDDLHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (!(selection instanceof IStructuredSelection) || selection.isEmpty()) {
			return null;
		}
		IStructuredSelection structured = (IStructuredSelection) selection;
		IResource resource = Adapters.adapt(structured.getFirstElement(), IResource.class);
		JpaProject jpaProject = resource == null ? null : resource.getProject().getAdapter(JpaProject.class);
		if (jpaProject == null) {
			return null;
		}
		try {
			buildFactory(jpaProject.getJpaPlatform()).buildJpaPlatformUi().generateDDL(jpaProject, structured);
		} catch (CoreException e) {
			throw new ExecutionException(e.getMessage(), e);
		}
		return null;
	}

	private static JpaPlatformUiFactory buildFactory(JpaPlatform platform) throws CoreException {
		if (platform != null) {
			for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.jpt.jpa.ui.jpaPlatformUis")) {
				if (platform.getId().equals(element.getAttribute("jpaPlatform"))) {
					return (JpaPlatformUiFactory) element.createExecutableExtension("factoryClass");
				}
			}
		}
		return new GenericJpaPlatformUiFactory();
	}
}
