/*
 * Runs in the background to check whether the first persistence unit of a JPA project's
 * persistence.xml lacks connection settings, and fills them in if it does. When the project
 * already has a connection profile and a schema, it builds a JDBCConnectionModel and runs
 * JDBCConnectionJob inline on this job's thread. Otherwise it posts a dialog launcher to the UI
 * thread so the user can choose. Every failure is printed and swallowed, and the job always
 * reports OK.
 */
package com.ibm.jee.jpa.entity.config.internal.connection;

import com.ibm.jee.jpa.compatibility.utility.DaliMethodResolver;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.util.JpaConnectionUtil;
import com.ibm.jee.jpa.entity.config.launcher.DeployJDBCDialogLauncher;

import java.util.ListIterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceUnit;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceXml;
import org.eclipse.jpt.jpa.core.jpa2_1.JpaProject2_1;
import org.eclipse.jst.j2ee.project.JavaEEProjectUtilities;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

public class AutoDeployJDBCUIJob extends Job {
	/**
	 * Family token for belongsTo, compared by reference. Because it is private, only this class
	 * can pass the exact instance that matches.
	 */
	private static final Object AUTODEPLOY_JOB = new Object();
	
	private final JpaProject jpaProject;
	
    public AutoDeployJDBCUIJob(JpaProject jpaProject) {
        super(Messages.OtherOptionsControlProvider_2);
        this.jpaProject = jpaProject;
    }

    /**
     * The result depends only on whether the project is a dynamic web project. No resource
     * reference is inspected. getConfiguredJDBCModel uses it to choose the data-source name
     * prefix.
     */
    public static boolean isResourceRefDefinedForConnection(IProject project)
	{
    	if (JavaEEProjectUtilities.isDynamicWebProject(project))
		{
			return true;
		}

		return false;
	}
    
    @Override
	public boolean belongsTo(Object family)
    {
    	return family==AUTODEPLOY_JOB;
    }
    
	/**
	 * Returns null unless there is a profile name and at least one non-empty schema
	 * (user-specified or database default). run treats null as "ask the user". For example,
	 * profile "MyDB" in a web project gives data source "java:comp/env/MyDB", and in any other
	 * project "jdbc/MyDB".
	 */
	private JDBCConnectionModel getConfiguredJDBCModel()
    {
    	JDBCConnectionModel model = null;
		
		String connectionProfileName = JpaConnectionUtil.getConnectionProfileName(jpaProject);
		if (connectionProfileName!= null)
		{
			String userDefinedSchema = JpaConnectionUtil.getUserSpecifiedDevelopmentSchemaIdentifier(jpaProject);
			boolean containsUserSchema = userDefinedSchema!=null && userDefinedSchema.length()>0;
			String defaultSchemaName = JpaConnectionUtil.getDatabaseDefaultSchemaIdentifier(jpaProject);
			boolean containsDefaultSchema = defaultSchemaName!=null && defaultSchemaName.length()>0;
			
			if (containsDefaultSchema || containsUserSchema)
			{
				model = new JDBCConnectionModel();
				model.setConnectionProfileName(connectionProfileName);
				model.setUpdatePersistenceXML(true);
				//Default for now
				model.setDataSourceType(JDBCConnectionModel.DATA_SOURCE_TYPE.JTA);
				model.setUseDirectConnectionProperties(false);
				
				// The schema is recorded only when it differs from the default. For example, user
				// "APP" with default "APP" sets nothing. An empty user schema can pass this test,
				// but both updatePersistenceXML and updateORMXML ignore empty schema names.
				if (userDefinedSchema != null && !userDefinedSchema.equals(defaultSchemaName))
					model.setSchemaName(userDefinedSchema);
				
				
				//Set Data Source Name
				String dataSourceName = null;
				// The prefix matters downstream: JDBCConnectionJob.run turns "java:comp/env/X"
				// into resource-ref name X and passes "jdbc/X" through as the JNDI name.
				if (isResourceRefDefinedForConnection(jpaProject.getProject()))
    			{
    		    	dataSourceName = "java:comp/env/"+connectionProfileName;
    			}
				else
				{
					dataSourceName = "jdbc/"+connectionProfileName;
				}
				model.setDataSourceName(dataSourceName);
						
				//Also perform the connection deployment
				model.setDeployJDBCConnection(true);
			}
		}

		return model;
    }
    
    public IStatus run(IProgressMonitor monitor)
    {
    	try
    	{
	    	//If we have a project with configuration and persistence.xml does not contain the hints for JTA
			//We should update the persistence.xml with that information and if this is a web project create the necessary
			//JDBC connection / data sources
			
			//So first we should check if persistence.xml needs update
			boolean shouldUpdate = shouldUpdate();
			
			if(shouldUpdate)
			{
				//If we have everything already, then do updates, otherwise ask the user through a dialog
				JDBCConnectionModel configuredJDBCModel = getConfiguredJDBCModel();
	
				if (configuredJDBCModel!= null)
				{
					// run is called directly rather than scheduled, with a NullProgressMonitor, so
					// its work is not reported through this job's monitor.
					JDBCConnectionJob op = new JDBCConnectionJob(configuredJDBCModel,jpaProject,null);
					op.run(new NullProgressMonitor());
				}
				else
				{												
					// The dialog has to open on the UI thread. asyncExec lets this job return
					// without waiting. No dialog appears when the facet project is null or already
					// has the JPA 2.1 facet.
					Display.getDefault().asyncExec(
						new Runnable()
						{
							
							@Override
							public void run()
							{
								try {
									IFacetedProject facetProject = ProjectFacetsManager.create(jpaProject.getProject());
						        	if (facetProject != null && !facetProject.hasProjectFacet(JpaProject2_1.FACET_VERSION))
						        	{
							        	DeployJDBCDialogLauncher db = new DeployJDBCDialogLauncher(jpaProject.getProject());
							        	db.launch();
						        	}
								} catch (CoreException e) {
									e.printStackTrace();
								}
							}
						});
					
				}				
			}
    	}
    	catch(Throwable t)
    	{
    		t.printStackTrace();
    	}
    	
		return Status.OK_STATUS;
    }

	/**
	 * Looks only at the first persistence unit. It returns true when a JTA or non-JTA data source
	 * is set but the openjpa.jdbc.Schema property is absent, or when neither data source is set
	 * and there is no openjpa.ConnectionURL property. A null project, a missing persistence.xml,
	 * no units or a null first unit all give false.
	 */
	private boolean shouldUpdate() {
		if(jpaProject != null)
		{
			PersistenceXml persistenceXml = DaliMethodResolver.getPersistenceXml(jpaProject);
			if(persistenceXml!=null)
			{
				ListIterator<PersistenceUnit> persistenceUnits = (ListIterator) DaliMethodResolver.getPersistentUnits(persistenceXml.getRoot());
				if(persistenceUnits.hasNext())
				{
					PersistenceUnit unit = persistenceUnits.next();
					if(unit!=null)
					{			
						if (unit.getJtaDataSource()!=null || unit.getNonJtaDataSource()!=null)
						{
							//Invalid Use Cases
							//Both are set
							//JTA is set
							//NonJTA is set	
							//Update only if there is not a schema name
							if (unit.getProperty(JDBCConnectionJob.OPENJPA_CONNECTION_SCHEMA) == null)
								return true;
						}
						else
						{
							PersistenceUnit.Property url = unit.getProperty(JDBCConnectionJob.OPENJPA_CONNECTION_URL);
							if(url== null)
								return true;
						}
					}
				}
			}
		}
		return false;
	}
}
