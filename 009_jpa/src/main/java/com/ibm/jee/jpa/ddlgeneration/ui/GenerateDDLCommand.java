/*
 * Runs the OpenJPA mapping tool reflectively, from jars of a WebSphere runtime, and reports its
 * result as an IStatus. execute calls loadStubClass, which first takes the runtime stub location.
 * It switches to the project's primary runtime when that runtime is v8.5 or later, then builds a
 * URLClassLoader over three jars and loads stubClassName_. execute then invokes that class's
 * static main with arguments_ and casts its return value to IStatus. The loader is kept in
 * stubClassLoader_ so that execute's finally block can close it after every run, whether the run
 * succeeded or failed.
 */
package com.ibm.jee.jpa.ddlgeneration.ui;

import com.ibm.jee.jpa.ddlgeneration.nls.Messages;
import com.ibm.ws.ast.st.core.WASRuntimeLocator;
import com.ibm.ws.ast.st.core.WASRuntimeUtil;

import java.io.IOException;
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

/**
 * 
 * A corresponding openjpa stub Jar file is required in order to use OpenJPA command.
 */
public class GenerateDDLCommand 
{
	/**
	 * The class must expose a public main(String[]) whose result can be cast to IStatus; a missing
	 * method or a failed cast ends in the generic error status.
	 */
	public String stubClassName_ = "org.apache.openjpa.jdbc.meta.MappingTool";

	public String serverRuntimeTypeId = "com.ibm.ws.ast.st.runtime.v80";
	protected IProject project_;
	protected String[] arguments_;
	/**
	 * Set by loadStubClass and closed, then cleared, by execute; it holds a loader only during one
	 * run.
	 */
	private URLClassLoader stubClassLoader_;
	
	public GenerateDDLCommand(IProject project, String[] arguments)
	{		
		project_ = project;
		arguments_ = arguments;
	}
	
	/**
	 * Returns null when the primary runtime is older than v8.5, so the caller keeps the stub
	 * location.
	 */
	protected IRuntime getWASv85orLaterRuntime(IFacetedProject facetedProject)
	{
		IRuntime runtime = FacetUtil.getRuntime(facetedProject.getPrimaryRuntime());
		return WASRuntimeUtil.isWASv85OrLaterRuntime(runtime) ? runtime : null;
	}
	
	protected Class loadStubClass() throws Exception
	{
		IPath wasInstallIPath = WASRuntimeLocator.getRuntimeStubLocation((byte)45, true);
		
		//Check whether a v85 or later runtime is associated with the input project
		IFacetedProject facetedProject = ProjectFacetsManager.create(project_);		
		if(null != facetedProject)
		{
			IRuntime runtime = getWASv85orLaterRuntime(facetedProject);
			// A qualifying project runtime takes priority over the stub location.
			if (null != runtime){
				wasInstallIPath = runtime.getLocation().addTrailingSeparator();
			}
		}
		
		// Reached only when neither a stub location nor a qualifying runtime was found.
		if (null == wasInstallIPath)
		 throw new Exception(Messages.GenerateDDL_ToolError, new Exception());
		
		IPath wasBundlesIPath = wasInstallIPath.addTrailingSeparator();
		ArrayList<URL> urlList = new ArrayList<URL>();
		// File.toURL does not check that the jar exists, so a missing jar only shows up as a
		// ClassNotFoundException from loadClass.
		urlList.add(wasBundlesIPath.append("plugins").append("com.ibm.ws.jpa.jar").toFile().toURL());
        urlList.add(wasBundlesIPath.append("plugins").append("com.ibm.ws.prereq.commons-collections.jar").toFile().toURL());
        urlList.add(wasBundlesIPath.append("lib").append("j2ee.jar").toFile().toURL());

        URL[] urlArray = new URL[urlList.size()];		
        urlList.toArray(urlArray);
        // The plugin's loader is the parent, so by parent-first delegation the tool shares the
        // plugin's copies of shared types such as IStatus, which the cast in execute depends on.
        URLClassLoader stubClassLoader = new URLClassLoader(urlArray, getClass().getClassLoader());        
        // Stored before loadClass, so the loader is still closed if loading throws.
        stubClassLoader_ = stubClassLoader;
		return stubClassLoader.loadClass(stubClassName_);
	}
	
	public IStatus execute(IProgressMonitor monitor) 
	{
		IStatus status = Status.OK_STATUS;
		try
		{        
            Class stubClass_ = loadStubClass();           
            Method m = stubClass_.getMethod("main", new Class[]{String[].class});
            // main is static, so the receiver argument is ignored; the arguments are wrapped in
            // Object[] so the whole array is passed as the single String[] parameter.
            status = (IStatus) m.invoke(stubClass_, new Object[]{arguments_});
		} 
		catch (InvocationTargetException e) 
		{
 			// Thrown by the tool's main itself; its cause is unwrapped so the message names the
 			// real failure.
 			String errorMsg = e.getTargetException().toString();
			status = new Status(IStatus.ERROR, "id"  , 0,
					errorMsg, e.getTargetException());
		} 
		catch (Exception e) 
		{
			// Covers a missing location, a class that cannot be loaded, a missing main and a
			// failed IStatus cast.
			status = new Status(IStatus.ERROR, "id" , 0, Messages.GenerateDDL_Error + ":" + e.toString(), e);		
		}
		finally
		{
			if (null != stubClassLoader_)
			{
				try
				{
					// A failure to close is ignored, so the status of the run is kept.
					stubClassLoader_.close();
				}
				catch (IOException e)
				{
				}
				stubClassLoader_ = null;
			}
		}
		return status;
	}
}
