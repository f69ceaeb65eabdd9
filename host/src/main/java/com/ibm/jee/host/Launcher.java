/*
 * Starts Equinox in this JVM through EclipseStarter and keeps all its areas under target/run, or
 * target/test-run with -test. It installs every jar of target/bundles, wrapping those that lack an
 * OSGi manifest, then starts four core bundles at fixed levels and runs the workbench application.
 * In test mode it first loads every class of the project bundles in a separate framework and stops
 * there on any failure. It then installs the test fragments and this jar, and runs TestRunner on a
 * daemon thread while EclipseStarter.run blocks the main thread. The exit code is 0 only when no
 * test failed.
 */
package com.ibm.jee.host;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.startlevel.BundleStartLevel;
import org.osgi.framework.startlevel.FrameworkStartLevel;
import org.osgi.framework.wiring.BundleWiring;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Boots Equinox in-process, installs every jar of target/bundles (and, with
 * -test, the test fragments of target/tests and this jar's test runner) and
 * runs the IDE application.
 */
public class Launcher {

	/** Jars from Maven Central without an OSGi manifest that the platform needs as bundles. */
	private static final Map<String, String> WRAPPED_NAMES = Map.ofEntries(
			Map.entry("batik-css", "org.apache.batik.css"), Map.entry("batik-util", "org.apache.batik.util"),
			Map.entry("batik-i18n", "org.apache.batik.i18n"), Map.entry("batik-constants", "org.apache.batik.constants"),
			Map.entry("batik-shared-resources", "org.apache.batik.shared.resources"),
			Map.entry("xml-apis-ext", "org.w3c.css.sac"), Map.entry("xmlgraphics-commons", "org.apache.xmlgraphics"),
			Map.entry("commons-logging", "org.apache.commons.logging"), Map.entry("ant", "org.apache.ant"),
			Map.entry("junit", "org.junit"), Map.entry("hamcrest-core", "org.hamcrest.core"));

	public static void main(String[] args) {
		try {
			// Any Throwable from launch is printed and turned into exit code 1.
			System.exit(launch(args));
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	private static int launch(String[] args) throws Exception {
		boolean test = Arrays.asList(args).contains("-test");
		// A relative default resolves against the working directory.
		File target = new File(System.getProperty("host.target", "host/target")).getAbsoluteFile();
		File run = new File(target, test ? "test-run" : "run");
		// Each test run starts from an empty workspace and configuration; a normal run keeps run/
		// between launches.
		if (test) {
			deleteTree(run);
		}
		File wrapped = new File(run, "wrapped");
		wrapped.mkdirs();
		// Redirects user.home, so any files the platform writes under the user's home land inside
		// the run folder.
		System.setProperty("user.home", new File(run, "home").getPath());

		List<File> bundles = new ArrayList<>();
		for (File jar : jars(new File(target, "bundles"))) {
			bundles.add(asBundle(jar, wrapped));
		}
		// The check frameworks uses run/check as its storage. On failure it prints the runner's
		// summary line and returns before the workbench starts.
		if (test && !loadsEveryClass(bundles, new File(run, "check"))) {
			System.out.println("0 passed, 1 failed");
			return 1;
		}

		Map<String, String> props = new HashMap<>();
		props.put("osgi.install.area", new File(run, "install").toURI().toString());
		props.put("osgi.configuration.area", new File(run, "configuration").toURI().toString());
		props.put("osgi.instance.area", new File(run, "workspace").toURI().toString());
		props.put("osgi.user.area", new File(run, "user").toURI().toString());
		// Discards cached configuration state on every launch.
		props.put("osgi.clean", "true");
		props.put("eclipse.consoleLog", "true");
		props.put("osgi.startLevel", "6");
		props.put("eclipse.application", "org.eclipse.ui.ide.workbench");
		props.put("eclipse.ignoreApp", "false");
		EclipseStarter.setInitialProperties(props);
		BundleContext context = EclipseStarter.startup(new String[0], null);
		Bundle system = context.getBundle(0);
		// Set before install, so every bundle installed below gets start level 4; start() then
		// sets four of them to 2 or 4.
		system.adapt(FrameworkStartLevel.class).setInitialBundleStartLevel(4);

		if (test) {
			// the test fragments and this jar are bundles as they are
			bundles.addAll(jars(new File(target, "tests")));
			// Added after the class check, so the check covers neither the test fragments nor this
			// jar. Adding this jar makes TestRunner loadable from bundle com.ibm.jee.host below.
			bundles.add(new File(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		}
		install(context, bundles);
		// Resolves every installed bundle; those still INSTALLED afterwards failed to resolve, and
		// are listed but do not stop the launch.
		system.adapt(FrameworkWiring.class).resolveBundles(null);
		for (Bundle b : context.getBundles()) {
			if (b.getState() == Bundle.INSTALLED) {
				System.out.println("unresolved bundle: " + b.getSymbolicName());
			}
		}
		start(context, "org.eclipse.equinox.common", 2);
		start(context, "org.apache.felix.scr", 2);
		start(context, "org.eclipse.equinox.event", 2);
		start(context, "org.eclipse.core.runtime", 4);

		// One-element array so the runner lambda can write the result back.
		int[] failed = { 0 };
		Thread thread = null;
		if (test) {
			// Loaded through the host bundle's class loader, so TestRunner sees JUnit and the
			// platform through that bundle's wiring.
			@SuppressWarnings("unchecked")
			Callable<Integer> runner = (Callable<Integer>) bundle(context, "com.ibm.jee.host")
					.loadClass("com.ibm.jee.host.TestRunner").getConstructor().newInstance();
			// If the runner throws, the process exits at once with the summary line and code 1.
			thread = new Thread(() -> {
				try {
					failed[0] = runner.call();
				} catch (Throwable e) {
					e.printStackTrace();
					System.out.println("0 passed, 1 failed");
					System.exit(1);
				}
			}, "test runner");
			thread.setDaemon(true);
			thread.start();
		}
		// Blocks until the application ends, which TestRunner triggers by closing the workbench;
		// join then waits until failed[0] is written.
		EclipseStarter.run(null);
		if (thread != null) {
			thread.join();
		}
		EclipseStarter.shutdown();
		return failed[0] == 0 ? 0 : 1;
	}

	private static List<Bundle> install(BundleContext context, List<File> jars) throws Exception {
		List<Bundle> bundles = new ArrayList<>();
		for (File jar : jars) {
			// A "reference:" location makes the framework use the jar where it lies instead of
			// copying it into its storage.
			bundles.add(context.installBundle("reference:" + jar.toURI()));
		}
		return bundles;
	}

	/**
	 * Loads every class of the project's bundles and of stubs through the bundle's own
	 * wiring, in a framework of their own without test fragments and started bundles,
	 * and prints each class that cannot be loaded with the type it misses.
	 */
	private static boolean loadsEveryClass(List<File> jars, File storage) throws Exception {
		// The storage is cleaned on first init. The framework is only initialised, never started,
		// so no bundle activator runs.
		Map<String, String> config = new HashMap<>();
		config.put(Constants.FRAMEWORK_STORAGE, storage.getPath());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		Framework framework = new EquinoxFactory().newFramework(config);
		framework.init();
		boolean ok = true;
		try {
			List<Bundle> bundles = install(framework.getBundleContext(), jars);
			framework.adapt(FrameworkWiring.class).resolveBundles(null);
			for (Bundle b : bundles) {
				// Only com.ibm.* and stubs-* jars are checked: ".../com.ibm.jee.foo.jar" matches,
				// while a third-party jar does not.
				if (!b.getLocation().matches(".*/(com\\.ibm\\.[^/]*|stubs-[^/]*)\\.jar")) {
					continue;
				}
				BundleWiring wiring = b.adapt(BundleWiring.class);
				// A null wiring means the bundle did not resolve.
				if (wiring == null) {
					ok = false;
					System.out.println("bundle " + b.getSymbolicName() + " is not resolved");
					continue;
				}
				Enumeration<URL> classes = b.findEntries("/", "*.class", true);
				while (classes != null && classes.hasMoreElements()) {
					String path = classes.nextElement().getPath();
					// "/com/ibm/X.class" loses its leading slash and its six-character ".class",
					// giving "com.ibm.X".
					String name = path.substring(1, path.length() - 6).replace('/', '.');
					try {
						// initialize=false keeps static initializers from running. The
						// getDeclared* calls make the loader resolve the types of every field,
						// method and constructor, so a missing type shows up as an error here.
						Class<?> c = Class.forName(name, false, wiring.getClassLoader());
						c.getDeclaredFields();
						c.getDeclaredMethods();
						c.getDeclaredConstructors();
					} catch (Throwable e) {
						ok = false;
						System.out.println("class " + name + " of bundle " + b.getSymbolicName() + " cannot be loaded: " + e);
					}
				}
			}
		} finally {
			framework.stop();
			// Zero means waiting for the stop without a time limit.
			framework.waitForStop(0);
		}
		return ok;
	}

	private static void start(BundleContext context, String name, int level) throws Exception {
		Bundle b = bundle(context, name);
		b.adapt(BundleStartLevel.class).setStartLevel(level);
		b.start();
	}

	private static Bundle bundle(BundleContext context, String name) {
		for (Bundle b : context.getBundles()) {
			if (name.equals(b.getSymbolicName())) {
				return b;
			}
		}
		throw new IllegalStateException("no bundle " + name);
	}

	private static List<File> jars(File folder) {
		List<File> jars = new ArrayList<>();
		// listFiles returns null for a missing folder, which gives an empty list.
		File[] files = folder.listFiles((d, n) -> n.endsWith(".jar"));
		if (files != null) {
			jars.addAll(Arrays.asList(files));
		}
		// Sorting by path fixes the install order from one run to the next.
		jars.sort(Comparator.naturalOrder());
		return jars;
	}

	/** The jar itself when it is a bundle; else a copy with a manifest that exports all its packages. */
	private static File asBundle(File jar, File wrapped) throws IOException {
		try (JarFile in = new JarFile(jar)) {
			Manifest manifest = in.getManifest();
			if (manifest == null) {
				manifest = new Manifest();
				manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
			}
			Attributes main = manifest.getMainAttributes();
			String imports = main.getValue("Import-Package");
			boolean jxpath = jar.getName().startsWith("commons-jxpath");
			// Jars that already have a Bundle-SymbolicName are used as they are, except
			// commons-jxpath, which is copied with changed imports.
			if (main.getValue("Bundle-SymbolicName") != null && !jxpath) {
				return jar;
			}
			if (jxpath) {
				// Appends ";resolution:=optional" to each matching import with its attributes,
				// quoted commas included: org.jdom;version="[1.0,2)" becomes
				// org.jdom;version="[1.0,2)";resolution:=optional.
				main.putValue("Import-Package", imports.replaceAll(
						"(javax\\.servlet[^,;]*|org\\.jdom[^,;]*|org\\.apache\\.commons\\.beanutils[^,;]*)(;[^,]*(\"[^\"]*\"[^,]*)*)?",
						"$0;resolution:=optional"));
			} else {
				String base = jar.getName().replaceFirst("-\\d.*\\.jar$", "");
				String version = jar.getName().replaceFirst("^.*?-(\\d+(\\.\\d+){0,2}).*$", "$1");
				String exportVersion = base.equals("xml-apis-ext") ? "1.3.0" : version;
				TreeSet<String> packages = new TreeSet<>();
				for (Enumeration<JarEntry> e = in.entries(); e.hasMoreElements();) {
					String name = e.nextElement().getName();
					int slash = name.lastIndexOf('/');
					// slash > 0 leaves out default-package classes, which have no package to
					// export.
					if (name.endsWith(".class") && slash > 0 && !name.startsWith("META-INF")) {
						packages.add(name.substring(0, slash).replace('/', '.') + ";version=" + exportVersion);
					}
				}
				main.putValue("Bundle-ManifestVersion", "2");
				main.putValue("Bundle-SymbolicName", WRAPPED_NAMES.getOrDefault(base, base));
				main.putValue("Bundle-Version", version);
				if (!packages.isEmpty()) {
					main.putValue("Export-Package", String.join(",", packages));
				}
				// A wrapped jar declares no imports, so it resolves what it needs at runtime from
				// any exported package.
				main.putValue("DynamicImport-Package", "*");
			}
			File out = new File(wrapped, jar.getName());
			try (OutputStream file = new FileOutputStream(out);
					JarOutputStream copy = new JarOutputStream(file, manifest)) {
				for (Enumeration<JarEntry> e = in.entries(); e.hasMoreElements();) {
					JarEntry entry = e.nextElement();
					// JarOutputStream has already written the new manifest, so copying the old one
					// would create a duplicate entry.
					if (entry.getName().equalsIgnoreCase("META-INF/MANIFEST.MF")) {
						continue;
					}
					// A fresh entry carries only the name, so sizes and compression data from the
					// source entry cannot clash with the rewritten data.
					copy.putNextEntry(new JarEntry(entry.getName()));
					try (InputStream data = in.getInputStream(entry)) {
						data.transferTo(copy);
					}
				}
			}
			return out;
		}
	}

	private static void deleteTree(File folder) throws IOException {
		if (folder.exists()) {
			try (var paths = Files.walk(folder.toPath())) {
				// Reverse path order deletes children before their folders, because File.delete
				// removes only empty folders.
				paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
	}
}
