/*
 * Runs an external mapping tool for a project by loading its class from the jars of an installed
 * WAS runtime and calling its static main reflectively. The constructor stores the project and
 * argument array. execute calls loadStubClass, which picks the install location, builds a
 * URLClassLoader over three jars and loads the class named by stubClassName_. main's result is
 * cast to IStatus, and any failure becomes an ERROR status, so execute does not throw.
 */
package com.ibm.jee.jpa.ddlgeneration.ui;

import com.ibm.jee.jpa.ddlgeneration.nls.Messages;
import com.ibm.ws.ast.st.core.WASRuntimeLocator;
import com.ibm.ws.ast.st.core.WASRuntimeUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.internal.facets.FacetUtil;

public class GenerateDDLCommand {
	
	/*__________________________________________________
	 * Member variables
	 */
	public String serverRuntimeTypeId = "com.ibm.ws.ast.st.runtime.v80";
	
	protected IProject project_;
	protected String[] arguments_;
	public GenerateDDLCommand(IProject project, String[] arguments) {		
		project_ = project;
		arguments_ = arguments;				
	}
	
	private boolean isWASv80Runtime(IRuntime runtime) {		
		if (runtime!=null && runtime.getRuntimeType().getId().startsWith(serverRuntimeTypeId))
			return true;
		else
			return false;
	}
	/*
	 * Checks a java project for the target runtime: v8.0 or later
	 * 
	 * @return the v8.0 or later runtime, or null if not found.
	 */
	protected IRuntime getWASv80orLaterRuntime(IFacetedProject facetedProject) {
		IRuntime runtime = FacetUtil.getRuntime(facetedProject.getPrimaryRuntime());
		// The primary facet runtime is converted to a server runtime and returned only when it is
		// version 8.0 or later; otherwise null makes the caller keep the stub location.
		if (WASRuntimeUtil.isWASv80OrLaterRuntime(runtime))
			return runtime;
		return null;
	}
	/**
	 * Public and mutable: assigning another fully qualified name before execute makes
	 * loadStubClass load and run that class from the same jars.
	 */
	public String stubClassName_ = "org.apache.openjpa.jdbc.meta.MappingTool";
	protected Class loadStubClass() throws Exception{
		// Retrieve the default WAS installation path for the stub POJO
        IPath wasInstallIPath = WASRuntimeLocator.getRuntimeStubLocation((byte) 45,true);
		
		IFacetedProject facetedProject = ProjectFacetsManager.create(project_);
		if (facetedProject != null) {
        	IRuntime runtime = getWASv80orLaterRuntime(facetedProject);
			if (runtime != null) {				
				// A v8.0-or-later runtime targeted by the project overrides the default stub
				// location.
				wasInstallIPath = runtime.getLocation().addTrailingSeparator();
			}
        }
		
		// Reached when no location was found; execute turns this into an ERROR status.
		if (wasInstallIPath==null) {
			throw new Exception(Messages.GenerateDDL_ToolError,new Exception());
		}

		// Load the stub POJO JAR from WAS_INSTALL_STUB/plugins/...
		IPath wasBundlesIPath = wasInstallIPath.addTrailingSeparator();		
		ArrayList<URL> urlList = new ArrayList<URL>();
		// For a root R the class path is R/plugins/com.ibm.ws.jpa.jar,
		// R/plugins/com.ibm.ws.prereq.commons-collections.jar and R/lib/j2ee.jar, searched in that
		// order.
		urlList.add(wasBundlesIPath.append("plugins").append("com.ibm.ws.jpa.jar").toFile().toURL());
		urlList.add(wasBundlesIPath.append("plugins").append("com.ibm.ws.prereq.commons-collections.jar").toFile().toURL());
    	urlList.add(wasBundlesIPath.append("lib").append("j2ee.jar").toFile().toURL());
		
		URL[] urlArray = new URL[urlList.size()];
		urlList.toArray(urlArray);
		// The plug-in's own loader is the parent, so classes it can see are found there first and
		// the jars supply only the rest.
		final URLClassLoader stubClassLoader = new URLClassLoader(urlArray, getClass()
				.getClassLoader());

		
		// Load and return the stub POJO class
		return stubClassLoader.loadClass(this.stubClassName_);
	}
	/*
	 * Run in a separate class loader
	 */
	public IStatus execute(IProgressMonitor monitor) {
		IStatus status = Status.OK_STATUS;
		try {
        	// Load the stub POJO class
        	Class stubClass_ = this.loadStubClass();

            // Execute the stub POJO class
        	Method method = stubClass_.getMethod("main", new Class[] {String[].class});
        	// main is static, so the receiver is ignored. Wrapping arguments_ in an Object[]
        	// passes it as the single String[] parameter instead of spreading it as varargs.
        	status = (IStatus)method.invoke((Class)stubClass_, new Object [] { arguments_ });
        	            
        } catch (InvocationTargetException e) {
        	// An exception thrown inside main arrives wrapped; its cause's text becomes the
        	// message and the cause is attached.
        	String errorMsg = e.getTargetException().toString();
        	status = new Status(IStatus.ERROR, "id", 0, errorMsg, e.getTargetException());        	
        } catch (Exception e) {
        	// Covers failures outside main itself, such as a missing location, an unloadable
        	// class, no main method or a result that is not an IStatus.
        	status = new Status(IStatus.ERROR, "id", 0,Messages.GenerateDDL_Error + ":" + ((Exception) e).toString(),((Exception) e));
        }				
		return status;
	}
}
