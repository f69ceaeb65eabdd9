/*
 * Sets up the workspace and preferences the way a migration leaves them, then runs a validator the
 * way the migration-validation framework does. createProject and write build projects and files in
 * the workspace, and setRuntimes changes the instance preference node of the server core. Callers
 * must delete projects and reset runtimes themselves. validate looks the validator up in the
 * extension registry and turns each IStatus it reports into "severity message", and ok, info and
 * error build expected strings in that same format.
 */
package com.ibm.jee.was.migration.validation.core.internal;

import com.ibm.etools.common.migration.validation.framework.IMigrationValidator;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;

/** Projects as a migration leaves them, and the validators run as the migration-validation framework runs them. */
public final class MigrationTestSupport {

	private MigrationTestSupport() {
	}

	/** Sets this machine's server runtimes: "name|runtime type id|location" entries separated by ';'. */
	public static void setRuntimes(String runtimes) {
		// With null the key is removed, not set to empty, so later tests see no runtimes.
		if (runtimes == null) {
			InstanceScope.INSTANCE.getNode("org.eclipse.wst.server.core").remove("runtimes");
		} else {
			InstanceScope.INSTANCE.getNode("org.eclipse.wst.server.core").put("runtimes", runtimes);
		}
	}

	/** A project whose facet settings target the runtime (none when null) and install facet=version pairs. */
	public static IProject createProject(String name, String runtime, String... facets) throws CoreException {
		// create fails when the project already exists, so each test must delete its projects
		// afterwards.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		// For example, createProject("p", "WAS 8.5", "jst.web=3.0") writes a faceted-project
		// element holding <runtime name="WAS 8.5"/> and <installed facet="jst.web"
		// version="3.0"/>.
		StringBuilder settings = new StringBuilder("<faceted-project>\n");
		if (runtime != null) {
			settings.append("  <runtime name=\"").append(runtime).append("\"/>\n");
		}
		for (String facet : facets) {
			// Each pair needs an '='; without one, f[1] throws ArrayIndexOutOfBoundsException.
			String[] f = facet.split("=");
			settings.append("  <installed facet=\"").append(f[0]).append("\" version=\"").append(f[1]).append("\"/>\n");
		}
		write(project, ".settings/org.eclipse.wst.common.project.facet.core.xml", settings.append("</faceted-project>\n").toString());
		return project;
	}

	/** Writes the file, creating its folders. */
	public static IFile write(IProject project, String path, String contents) throws CoreException {
		IFile file = project.getFile(path);
		// Stops before the last segment, which is the file itself: "a/b/c.txt" has three segments,
		// so "a" and then "a/b" are created.
		for (int i = 1; i < file.getProjectRelativePath().segmentCount(); i++) {
			IFolder folder = project.getFolder(file.getProjectRelativePath().uptoSegment(i));
			if (!folder.exists()) {
				folder.create(true, true, null);
			}
		}
		// IFile.create fails if the file already exists, so write cannot overwrite a file.
		file.create(new ByteArrayInputStream(contents.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	/** Runs the registered validator of the class on the project; its reports as "severity message". */
	public static List<String> validate(Class<?> validatorClass, IProject project) throws CoreException {
		// Instantiating the class through createExecutableExtension gives the same object the
		// framework would build, not a plain new instance.
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("com.ibm.etools.common.migration.validation.validators")) {
			if (validatorClass.getName().equals(element.getAttribute("class"))) {
				IMigrationValidator validator = (IMigrationValidator) element.createExecutableExtension("class");
				validator.validate(project, new NullProgressMonitor());
				List<String> reports = new ArrayList<String>();
				for (IStatus status : validator.getReports()) {
					// The severity is the IStatus integer, so an OK report reads "0 message".
					reports.add(status.getSeverity() + " " + status.getMessage());
				}
				return reports;
			}
		}
		// The test fails if no extension declares the class.
		throw new AssertionError(validatorClass + " is not registered");
	}

	public static String ok(String message) {
		return IStatus.OK + " " + message;
	}

	public static String info(String message) {
		return IStatus.INFO + " " + message;
	}

	public static String error(String message) {
		return IStatus.ERROR + " " + message;
	}
}
