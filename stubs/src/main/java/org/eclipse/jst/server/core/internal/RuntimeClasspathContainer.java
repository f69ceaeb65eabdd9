/*
 * Stand-in for outside code (WTP server tools): the classpath container of a server runtime,
 * org.eclipse.jst.server.core.container/<runtime type id>/<runtime name>, holding the jars of the
 * runtime's location folder and of its lib folder. As a faceted project listener it puts the
 * container of the project's primary runtime on the Java build path when that runtime changes.
 */
package org.eclipse.jst.server.core.internal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jst.server.core.FacetUtil;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectEvent;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectListener;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.ServerCore;

public class RuntimeClasspathContainer extends ClasspathContainerInitializer implements IFacetedProjectListener {

	public static final String ID = "org.eclipse.jst.server.core.container";

	@Override
	public void initialize(IPath containerPath, IJavaProject project) throws CoreException {
		IRuntime runtime = ServerCore.findRuntime(containerPath.lastSegment());
		List<IClasspathEntry> entries = new ArrayList<>();
		if (runtime != null && runtime.getLocation() != null) {
			// This stub fills the container with every .jar file lying directly in the runtime's
			// location folder and in its lib folder, whereas in WTP the jars come from the
			// classpath provider registered for the runtime type, which chooses them per server.
			for (File folder : new File[] { runtime.getLocation().toFile(), new File(runtime.getLocation().toFile(), "lib") }) {
				File[] files = folder.listFiles((dir, name) -> name.endsWith(".jar"));
				for (int i = 0; files != null && i < files.length; i++)
					entries.add(JavaCore.newLibraryEntry(new Path(files[i].getAbsolutePath()), null, null));
			}
		}
		IClasspathContainer container = new IClasspathContainer() {
			public IClasspathEntry[] getClasspathEntries() {
				return entries.toArray(new IClasspathEntry[0]);
			}

			public String getDescription() {
				return "Server Runtime [" + containerPath.lastSegment() + "]";
			}

			public int getKind() {
				return K_APPLICATION;
			}

			public IPath getPath() {
				return containerPath;
			}
		};
		JavaCore.setClasspathContainer(containerPath, new IJavaProject[] { project }, new IClasspathContainer[] { container }, null);
	}

	public void handleEvent(IFacetedProjectEvent event) {
		IJavaProject project = JavaCore.create(event.getProject().getProject());
		try {
			if (!project.exists())
				return;
			List<IClasspathEntry> entries = new ArrayList<>();
			for (IClasspathEntry e : project.getRawClasspath())
				if (e.getEntryKind() != IClasspathEntry.CPE_CONTAINER || !ID.equals(e.getPath().segment(0)))
					entries.add(e);
			IRuntime runtime = FacetUtil.getRuntime(event.getProject().getPrimaryRuntime());
			if (runtime != null && runtime.getRuntimeType() != null)
				entries.add(JavaCore.newContainerEntry(new Path(ID).append(runtime.getRuntimeType().getId()).append(runtime.getName())));
			project.setRawClasspath(entries.toArray(new IClasspathEntry[0]), null);
		} catch (CoreException e) {
			ILog.of(RuntimeClasspathContainer.class).log(e.getStatus());
		}
	}
}
