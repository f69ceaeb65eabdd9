/*
 * Picks a jar whose name starts with one of the thin client ids for the project open in the active
 * editor, loads it through a URLClassLoader, and reads OpenJPA configuration values from it by
 * reflection. getInstance decides the library from the project's primary runtime: a runtime whose
 * type id has the TWAS prefix is searched under its runtimes folder, any other runtime gets the
 * plugin's own loader, and a project without a runtime is searched along its resolved classpath.
 * Instances are cached per project in instanceMap, and value arrays are cached in configValuesMap
 * so that instances with the same key share them. ValueWrapper calls back into invokeMethod to
 * read each wrapped value.
 */
package com.ibm.jee.was.internal.descriptors.ui.waslibs;

import com.ibm.jee.was.internal.descriptors.ui.BundleActivator;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jst.server.core.FacetUtil;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.server.core.IRuntime;

/**
 * This class is used to load external classes from different jars.
 */
@SuppressWarnings("boxing")
public class WASLibLoader {

	// Mandatory classes
	private static final String VALUE = "org.apache.openjpa.lib.conf.Value";
	private static final String PLUGIN_VALUE = "org.apache.openjpa.lib.conf.PluginValue";

	private static final String TWAS_RUNTIME_TYPE_ID_PREFIX = "com.ibm.ws.ast.st.runtime"; //$NON-NLS-1$
	private static final String TWAS_THINCLIENT_LIB_ID = "com.ibm.ws.jpa.thinclient"; //$NON-NLS-1$
	// for TWAS9
	private static final String TWAS9_THINCLIENT_LIB_ID = "com.ibm.ws.jpa-2.0.thinclient"; //$NON-NLS-1$

	/**
	 * Reassigned on every getInstance call, first from instanceMap and then by any rebuild, so it
	 * holds the last returned instance rather than one per project.
	 */
	public static WASLibLoader instance = null;
	private ClassLoader classLoader = null;

	// this is current active runtime
	private static String runtimeTypeId = ""; //$NON-NLS-1$
	// key = runtimeTypeId, or the thin client lib URLs for projects without a runtime
	protected static HashMap<String, ValueWrapper[]> configValuesMap = new HashMap<>();

	/**
	 * The key is whatever getActiveProject returned; HashMap accepts a null key, so a null project
	 * is cached like any other.
	 */
	protected static HashMap<IProject, WASLibLoader> instanceMap = new HashMap<>();

	/*
	 * Config values from org.apache.openjpa.lib.conf.Value
	 */
	private ValueWrapper[] configValues = new ValueWrapper[0];

	// true if the cached configValues were read through this classLoader
	private boolean ownsValues = false;

	/**
	 * Instances are only built by getInstance, which decides which class loader backs each one.
	 */
	private WASLibLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	public static WASLibLoader getInstance() {
		ClassLoader stubClassLoader = null;
		boolean updateInstance = false;

		try {
			IProject project = getActiveProject();
			instance = instanceMap.get(project);

			// let's initiate the runtime from the project
			IRuntime runtime = getActiveProjectRuntime(project);
			URL[] urlArray = null;

			// we are making decision which library should be used.
			if (runtime != null) {
				String runtimeID = runtime.getRuntimeType().getId();
				// WAS related projects
				if (runtimeID.startsWith(TWAS_RUNTIME_TYPE_ID_PREFIX)) {
					// A cached instance is reused only when the runtime type id last seen by any
					// project matches this one; runtimeTypeId is static, so switching between
					// projects with different runtimes forces a rebuild.
					if (instance != null && runtimeTypeId.equals(runtimeID))
						return instance;

					updateInstance = true;
					runtimeTypeId = runtimeID;
					IPath runtimeLocation = runtime.getLocation();
					urlArray = getTWASThinClientLib(runtimeLocation);
				}
				// others
				else {
					if (instance != null && runtimeTypeId.equals(runtimeID))
						return instance;

					updateInstance = true;
					runtimeTypeId = runtimeID;
				}
			}
			// non-JEE project
			else {
				if (instance != null && runtimeTypeId.equals("")) //$NON-NLS-1$
					return instance;

				updateInstance = true;
				runtimeTypeId = ""; //$NON-NLS-1$
				// An empty urlArray is still non-null here, so a project without the jar gets a
				// URLClassLoader with no URLs.
				urlArray = getTWASThinClientLib(JavaCore.create(project));
			}

			// Do we have to modify instance?
			if (updateInstance || instance == null) {
				// Kept so its class loader can be closed once the new instance is stored.
				WASLibLoader replaced = instance;
				if (urlArray != null) {
					// The plugin's loader is the parent, so classes not found in the jar still
					// resolve there; initValues must run after the loader is set because it reads
					// values through it.
					stubClassLoader = new URLClassLoader(urlArray, WASLibLoader.class.getClassLoader());
					instance = new WASLibLoader(stubClassLoader);
					instance.initValues();
				} else {
					// Only non-TWAS runtimes reach this branch; initValues is not called, so
					// getValues returns the empty array the field starts with.
					instance = new WASLibLoader(WASLibLoader.class.getClassLoader());
				}

				// put new instance into the map
				instanceMap.put(project, instance);

				// A loader is closed only if its instance did not fill configValuesMap, because
				// cached wrappers hold objects whose classes came from the owning loader and are
				// still called reflectively.
				if (replaced != null && !replaced.ownsValues && replaced.classLoader instanceof URLClassLoader
						&& replaced.classLoader != WASLibLoader.class.getClassLoader()) {
					try {
						((URLClassLoader) replaced.classLoader).close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		} catch (Exception e) {
			// log exception and continue
			e.printStackTrace();
		}

		// On any exception this returns whatever instance held at that point, which may be the
		// project's old instance or null.
		return instance;
	}

	/**
	 * Returns a one-element array for the first resolved classpath entry that exists and matches
	 * either id; getResolvedClasspath(false) throws JavaModelException on unresolved entries,
	 * which yields an empty array.
	 */
	private static URL[] getTWASThinClientLib(IJavaProject javaProject) {
		try {
			IClasspathEntry[] entries = javaProject.getResolvedClasspath(false);
			for (IClasspathEntry entry : entries) {
				File lib = entry.getPath().toFile();
				if (lib.exists()
						&& (lib.getName().startsWith(TWAS_THINCLIENT_LIB_ID) || lib.getName().startsWith(
								TWAS9_THINCLIENT_LIB_ID))) {
					URL[] urlArray = new URL[1];
					try {
						urlArray[0] = lib.toURI().toURL();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					return urlArray;
				}
			}
		} catch (JavaModelException e) {
			e.printStackTrace();
		}

		return new URL[0];
	}

	/**
	 * Matches names under the runtimes folder of the runtime location; File.listFiles gives no
	 * fixed order, so when several jars match, the first one listed is used.
	 */
	private static URL[] getTWASThinClientLib(IPath runtimeLocation) {
		File runtimeDir = runtimeLocation.append("runtimes").toFile(); //$NON-NLS-1$
		if (runtimeDir.exists()) {
			for (File lib : runtimeDir.listFiles()) {
				if (lib.getName().startsWith(TWAS_THINCLIENT_LIB_ID)
						|| lib.getName().startsWith(TWAS9_THINCLIENT_LIB_ID)) {
					URL[] urlArray = new URL[1];
					try {
						urlArray[0] = lib.toURI().toURL();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					return urlArray;
				}
			}
		}

		return new URL[0];
	}

	/**
	 * Maps the faceted project's primary runtime to a server runtime, returning null when there is
	 * none or when any step throws.
	 */
	private static IRuntime getActiveProjectRuntime(IProject project) {
		try {
			IFacetedProject facetedProject = ProjectFacetsManager.create(project);
			org.eclipse.wst.common.project.facet.core.runtime.IRuntime primaryRuntime = facetedProject
					.getPrimaryRuntime();

			if (primaryRuntime == null)
				return null;

			return FacetUtil.getRuntime(primaryRuntime);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/*
	 * Project of the file open in the active editor.
	 */
	private static IProject getActiveProject() {
		IWorkbench iworkbench = PlatformUI.getWorkbench();
		if (iworkbench != null) {
			IWorkbenchWindow iworkbenchwindow = iworkbench.getActiveWorkbenchWindow();
			if (iworkbenchwindow != null) {
				IWorkbenchPage iworkbenchpage = iworkbenchwindow.getActivePage();
				if (iworkbenchpage != null) {
					IEditorPart ieditorpart = iworkbenchpage.getActiveEditor();
					IEditorInput input = ieditorpart.getEditorInput();
					if (input instanceof IFileEditorInput) {
						return ((IFileEditorInput) input).getFile().getProject();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Loads through this instance's loader, so the class comes from the thin client jar when one
	 * was found; null if it cannot be loaded.
	 */
	public Class<?> getValueClass() {
		Class<?> clazz = null;

		try {
			clazz = classLoader.loadClass(VALUE);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return clazz;
	}

	public Class<?> getPluginValueClass() {
		Class<?> clazz = null;

		try {
			clazz = classLoader.loadClass(PLUGIN_VALUE);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return clazz;
	}

	/**
	 * getDeclaredMethod finds only methods declared on that class itself; null is returned on any
	 * failure as well as when the method itself returns null.
	 */
	public Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object[] args) {
		try {
			Class<?> clazz = classLoader.loadClass(className);
			Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
			return method.invoke(null, args);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * getMethod finds public no-argument methods, inherited ones included; a null objectInstance
	 * throws inside the try and also yields null, so chained calls simply pass null along.
	 */
	public Object invokeMethod(Object objectInstance, String methodName) {
		try {
			Class<?> clazz = objectInstance.getClass();
			Method method = clazz.getMethod(methodName);
			return method.invoke(objectInstance);
		} catch (Exception e) {
			// ignore and return null
		}

		return null;
	}

	/**
	 * Returns the config values read for the active runtime.
	 */
	public ValueWrapper[] getValues() {
		return configValues;
	}

	/**
	 * Reached only for URL-backed instances, which keeps the cast below valid; the runtime is
	 * looked up again from the active editor rather than passed in.
	 */
	private void initValues() {
		IRuntime runtime = getActiveProjectRuntime(getActiveProject());

		if (runtime != null) {
			String id = runtime.getRuntimeType().getId();
			// When another instance already cached values for this id, they are reused and
			// ownsValues stays false, so this instance's loader may be closed later.
			configValues = configValuesMap.get(id);

			if (configValues == null) {
				if (id.startsWith(TWAS_RUNTIME_TYPE_ID_PREFIX)) {
					configValues = getTWASConfigValues();
				} else {
					configValues = new ValueWrapper[0];
				}

				ownsValues = true;
				configValuesMap.put(id, configValues);
			}
		} else {
			// The key is the printed URL list, for example "[file:/x/y.jar]", so projects using
			// the same jar share one array.
			String key = Arrays.toString(((URLClassLoader) classLoader).getURLs());
			configValues = configValuesMap.get(key);

			if (configValues == null) {
				configValues = getTWASConfigValues();
				ownsValues = true;
				configValuesMap.put(key, configValues);
			}
		}

	}

	/**
	 * Builds an entity manager factory for the unit named "dump" with the given properties, then
	 * walks createEntityManager, getConfiguration and getValues; a null at any step gives an empty
	 * array.
	 */
	private ValueWrapper[] getTWASConfigValues() {
		Object[] configValues = new Object[0];
		Object objectInstance;
		/*
		 * Instantiate an OpenJPA EMF reflectively to read its configuration
		 * values.
		 */
		Map<String, String> props = new HashMap<String, String>();
		props.put("openjpa.ConnectionDriverName", //$NON-NLS-1$
				"com.ibm.jee.was.internal.descriptors.ui.custom.links.FakeDriver"); //$NON-NLS-1$
		// The database path sits under the plugin's state location, and create=true asks the
		// driver to create it when absent.
		props.put("openjpa.ConnectionURL", //$NON-NLS-1$
				"jdbc:derby:" + BundleActivator.getDefault().getStateLocation() //$NON-NLS-1$
						+ "/database/openjpa-derby-database" //$NON-NLS-1$
						+ ";create=true");
		try {
			Class<?>[] types = { String.class, Map.class };
			Object[] args = { "dump", props }; //$NON-NLS-1$
			objectInstance = invokeStaticMethod("javax.persistence.Persistence", "createEntityManagerFactory", //$NON-NLS-1$ //$NON-NLS-2$
					types, args);
			objectInstance = invokeMethod(objectInstance, "createEntityManager"); //$NON-NLS-1$
			objectInstance = invokeMethod(objectInstance, "getConfiguration"); //$NON-NLS-1$
			// A failing getValues returns null, and a result that is not an Object array throws
			// ClassCastException, which the empty catch swallows; the check below handles both.
			configValues = (Object[]) invokeMethod(objectInstance, "getValues"); //$NON-NLS-1$
		} catch (Exception e) {
		}
		if (configValues != null && configValues.length > 0) {

			ValueWrapper[] returnObj = new ValueWrapper[configValues.length];
			for (int i = 0; i < configValues.length; i++) {
				returnObj[i] = new ValueWrapper(configValues[i], this);

			}
			return returnObj;
		} else
			return new ValueWrapper[0];
	}
}
