/* Stand-in for outside code (WTP Java facet): installing the Java facet, or changing its version, makes the project a
 * Java project (a "src" source folder and the default JRE when it was none) and sets its compiler compliance to the
 * facet version. */
package org.eclipse.jst.common.project.facet.core.internal;

import java.util.Map;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public final class JavaFacetDelegate implements IDelegate {
	public void execute(IProject project, IProjectFacetVersion version, Object config, IProgressMonitor monitor) throws CoreException {
		IJavaProject jp = JavaCore.create(project);
		if (!project.hasNature(JavaCore.NATURE_ID)) {
			IProjectDescription d = project.getDescription();
			String[] natures = d.getNatureIds();
			String[] more = new String[natures.length + 1];
			System.arraycopy(natures, 0, more, 0, natures.length);
			more[natures.length] = JavaCore.NATURE_ID;
			d.setNatureIds(more);
			project.setDescription(d, monitor);
			IFolder src = project.getFolder("src");
			if (!src.exists())
				src.create(true, true, monitor);
			jp.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()), JavaRuntime.getDefaultJREContainerEntry() },
					project.getFullPath().append("bin"), monitor);
		}
		Map<String, String> options = jp.getOptions(false);
		JavaCore.setComplianceOptions(version.getVersionString(), options);
		jp.setOptions(options);
	}
}
