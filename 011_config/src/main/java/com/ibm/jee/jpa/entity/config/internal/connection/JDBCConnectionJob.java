/*
 * Applies a JDBCConnectionModel to a JPA project in a fixed order. First it sets the project's
 * connection profile if none is set. When the model asks for it, it then rewrites the first
 * persistence unit in persistence.xml and the default schema in an orm.xml. Next it fills in JNDI
 * or resource-ref naming and deploys the connection through ConnectionsUIUtil. Last, if the
 * profile changed, it runs a full build. The optional shell is passed only to the edit-permission
 * checks. The job always returns OK, with I/O failures printed, and it can be scheduled or have
 * run called directly, as AutoDeployJDBCUIJob does.
 */
package com.ibm.jee.jpa.entity.config.internal.connection;

import com.ibm.etools.sdo.jdbc.ui.internal.data.IConnectionData;
import com.ibm.etools.sdo.jdbc.ui.internal.util.ConnectionsHelper;
import com.ibm.etools.sdo.jdbc.ui.internal.util.ConnectionsUIUtil;
import com.ibm.etools.sdo.jdbc.ui.internal.util.RSCConnectionsHelper;
import com.ibm.jee.jpa.compatibility.utility.DaliMethodResolver;
import com.ibm.jee.jpa.entity.config.internal.JpaEntityConfigPlugin;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.util.InternalJpaProjectUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.ListIterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jpt.common.core.resource.xml.JptXmlResource;
import org.eclipse.jpt.jpa.core.JpaFile;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.core.context.MappingFile;
import org.eclipse.jpt.jpa.core.context.orm.EntityMappings;
import org.eclipse.jpt.jpa.core.context.orm.OrmPersistenceUnitDefaults;
import org.eclipse.jpt.jpa.core.context.orm.OrmPersistenceUnitMetadata;
import org.eclipse.jpt.jpa.core.context.orm.OrmXml;
import org.eclipse.jpt.jpa.core.context.persistence.MappingFileRef;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceUnit;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceXml;
import org.eclipse.jpt.jpa.core.internal.OrmResourceModelProvider;
import org.eclipse.jpt.jpa.core.internal.PersistenceResourceModelProvider;
import org.eclipse.swt.widgets.Shell;

public class JDBCConnectionJob extends Job {
	private static final String OPENJPA_CONNECTION_DRIVER_NAME= "openjpa.ConnectionDriverName";           //$NON-NLS-1$
	/**
	 * Package-private so that AutoDeployJDBCUIJob.shouldUpdate can test for this property.
	 */
	static final String OPENJPA_CONNECTION_URL= "openjpa.ConnectionURL";   //$NON-NLS-1$
	private static final String OPENJPA_CONNECTION_USER_NAME= "openjpa.ConnectionUserName";   //$NON-NLS-1$
	private static final String OPENJPA_CONNECTION_PASSWORD= "openjpa.ConnectionPassword";   //$NON-NLS-1$
	/**
	 * Public: AutoDeployJDBCUIJob checks it to decide whether an update is needed, and
	 * updateSchemaName writes it.
	 */
	public static final String OPENJPA_CONNECTION_SCHEMA= "openjpa.jdbc.Schema";   //$NON-NLS-1$

	private final JDBCConnectionModel model;
	private final JpaProject jpaProject;
	private final Shell shell;
	
    public JDBCConnectionJob(JDBCConnectionModel model, JpaProject project, Shell optionalShell) {
        super(Messages.OtherOptionsControlProvider_2);
        this.model = model;
        this.jpaProject = project;
        this.shell = optionalShell;
    }
    
    /**
     * Linear search that returns the first property whose name equals the given string exactly, or
     * null when none matches. Despite the parameter name, any property name works.
     */
    public static PersistenceUnit.Property getProperty(
			EList<PersistenceUnit.Property> propertiesList,
			String openjpaConnectionDriverName)
	{
		for (PersistenceUnit.Property property : propertiesList) {
			if(property.getName().equals(openjpaConnectionDriverName))
				return property;
		}
		
		return null;
	}

    /**
     * Removes only the four OpenJPA direct-connection properties, leaving the schema property and
     * anything else in place. A null unit does nothing. updatePersistenceXML calls it after
     * writing a data source so the unit does not keep both styles of connection.
     */
    private boolean clearConnectionProperties(PersistenceUnit unit)
    {
    	boolean removed = false;
    	if(unit != null)
    	{
	    	if(unit.getProperty(OPENJPA_CONNECTION_DRIVER_NAME)!= null)
	    		unit.removeProperty(OPENJPA_CONNECTION_DRIVER_NAME);
	    	if(unit.getProperty(OPENJPA_CONNECTION_URL)!= null)
	    		unit.removeProperty(OPENJPA_CONNECTION_URL);
	    	if(unit.getProperty(OPENJPA_CONNECTION_USER_NAME)!= null)
	    		unit.removeProperty(OPENJPA_CONNECTION_USER_NAME);
	    	if(unit.getProperty(OPENJPA_CONNECTION_PASSWORD)!= null)
	    		unit.removeProperty(OPENJPA_CONNECTION_PASSWORD);
    	}
    	return false;
    }
    
    /**
     * Runs after the direct properties are written, so a unit set for direct connection ends up
     * with no JTA or non-JTA data source.
     */
    private void clearDataSourceProperties(PersistenceUnit unit)
    {
    	unit.setJtaDataSource(null);
    	unit.setNonJtaDataSource(null);
    }

    
    /**
     * A null model makes the whole job a no-op.
     */
    public IStatus run(IProgressMonitor monitor)
    {
    	if (model != null)
    	{			
			String connectionProfileName = model.getConnectionProfileName();
			// The third argument is the inverse of the direct-connection flag, so data-source
			// style models get connection data built the other way from direct-property ones.
			IConnectionData connectionData = ConnectionsUIUtil.createConnectionDataForProfile(connectionProfileName,jpaProject.getProject(),!model.isUseDirectConnectionProperties());
			
			//Also update Development Connection Deployment
			boolean revalidateDaliConnection = false;
			String profileName = jpaProject.getDataSource().getConnectionProfileName();			
			// The profile is set when the project has none (null), or when it is empty and the
			// model supplies a non-empty name. For example, "" with "MyDB" becomes "MyDB", while
			// an existing "Other" is kept. A successful set triggers the rebuild below.
			if ((profileName==null) || (profileName.length()==0 && (connectionProfileName!=null && connectionProfileName.length()>0)))
			{
				try {
					jpaProject.getDataSource().setConnectionProfileName(connectionProfileName);
					revalidateDaliConnection = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (model.isUpdatePersistenceXML())
			{
				// persistence.xml is updated first, then orm.xml. Both steps skip silently when
				// edit permission is refused.
				updatePersistenceXML(connectionData);
				// We need to handle schema update
	    		updateORMXML();
			}
			

			
			//Now do real connection deployment to the container
			if (model.isDeployJDBCConnection() && connectionData != null)
			{
    			if (!model.isUseDirectConnectionProperties())
    			{
	    			String datasourceName = model.getDataSourceName();
	    			if (datasourceName!=null )
	    			{
	    				try {
	    					if (!ConnectionsHelper.isConnectionExist(jpaProject.getProject(), connectionProfileName))
	    					{
	    						if (datasourceName.startsWith("java:comp/env/"))
	    						{
	    							String resourceRefName = datasourceName.substring("java:comp/env/".length()); //$NON-NLS-1$
	    							if (resourceRefName.length()>0)
	    								connectionData.setResourceRefName(resourceRefName);
	    						}
	    						else if (datasourceName.startsWith("jdbc/"))
	    						{
	    							connectionData.setJNDIName(datasourceName);
	    						}
	    					}
	    				} catch (IOException e) {
							e.printStackTrace();
						}
	    			}
    			}
    			
	    		//Call deploy
	    		ConnectionsUIUtil.deployJDBCConnection(jpaProject.getProject(), null, connectionData);
			}
			
			// A full build after a profile change makes the project re-evaluate against the new
			// connection. Build exceptions are ignored.
			if (revalidateDaliConnection)
			{
				try {
					jpaProject.getProject().build(IncrementalProjectBuilder.FULL_BUILD,monitor);
				} 
				catch (Exception e) {
				}
			}
		}
    	
		return Status.OK_STATUS;
    }

	
    
	/**
	 * Does nothing without a non-empty schema. Only mapping files of the first persistence unit
	 * are walked. The loop ends at the first orm.xml whose edit is approved, whether it saves,
	 * finds the schema already equal, or has no root. Files whose edit is refused are skipped and
	 * the next one is tried.
	 */
	private void updateORMXML() 
	{
		if (model.getSchemaName()==null || model.getSchemaName().length()<=0)
			return;
		
		PersistenceXml persistenceXml = DaliMethodResolver.getPersistenceXml(jpaProject);					
		if(persistenceXml!=null)
		{
			ListIterator<PersistenceUnit> persistenceUnits = (ListIterator) DaliMethodResolver.getPersistentUnits(persistenceXml.getRoot());
			if(persistenceUnits.hasNext())
			{
				PersistenceUnit persistenceUnit = persistenceUnits.next();
				if(persistenceUnit!=null)
				{
					OrmResourceModelProvider modelProvider = (OrmResourceModelProvider)OrmResourceModelProvider.instance();
					Iterator<MappingFileRef> mappingFiles = DaliMethodResolver.getMappingFileRefs(persistenceUnit);
					while(mappingFiles.hasNext())
					{
						MappingFileRef mappingFileRef = mappingFiles.next();
						MappingFile mappingFile = mappingFileRef.getMappingFile();
						if (mappingFile != null && mappingFile instanceof OrmXml)
						{
							OrmXml ormXml = (OrmXml)mappingFile;
							IResource ormXMLFile = ormXml.getResource();
	    					JpaFile jpaFile = jpaProject.getJpaFile((IFile)ormXMLFile);
	    					if (JpaEntityConfigPlugin.handleValidateEdit(jpaFile != null ? jpaFile.getFile() : (IFile)ormXMLFile, shell))
	    					{
								EntityMappings entityMappings = ormXml.getRoot();
								if(entityMappings != null)
								{
									OrmPersistenceUnitMetadata persistenceUnitMetadata = entityMappings.getPersistenceUnitMetadata();
									OrmPersistenceUnitDefaults persistenceUnitDefaults = persistenceUnitMetadata.getPersistenceUnitDefaults();
									String schema = persistenceUnitDefaults.getSpecifiedSchema();
									if (schema!=null && schema.equals(model.getSchemaName()))
									{
										break;
									}
									else
									{											
										persistenceUnitDefaults.setSpecifiedSchema(model.getSchemaName());
										// The change is saved through a resource model built for
										// the same orm.xml file.
										JptXmlResource ormResource = modelProvider.buildResourceModel(jpaProject,(IFile)ormXMLFile);
										try {
											ormResource.save(null);
										} catch (IOException e) {
											JpaEntityConfigPlugin.logException(e);
										}	
																			
										break;
									}
								}
								break;
							}
	    				}
					}
				}
			}
		}
	}

	/**
	 * Works on the first persistence unit only. The resource model is built before the edit check,
	 * then saved once after all changes. A NONE data-source type skips both data-source branches.
	 * If direct properties are also requested, they win, because the data sources are cleared
	 * afterwards. The schema property is written only for platforms where
	 * InternalJpaProjectUtil.supportsOpenJPA is true.
	 */
	private void updatePersistenceXML(IConnectionData connectionData) {
		
		PersistenceXml persistenceXml = DaliMethodResolver.getPersistenceXml(jpaProject);					
		PersistenceResourceModelProvider modelProvider = (PersistenceResourceModelProvider)PersistenceResourceModelProvider.instance();
		if(persistenceXml!=null)
		{
			ListIterator<PersistenceUnit> persistenceUnits = (ListIterator) DaliMethodResolver.getPersistentUnits(persistenceXml.getRoot());
			if(persistenceUnits.hasNext())
			{
				PersistenceUnit unit = persistenceUnits.next();
				if(unit!=null)
				{
					IResource persistenceXMLFile = persistenceXml.getResource();
					JpaFile jpaFile = jpaProject.getJpaFile((IFile)persistenceXMLFile);
					if(jpaFile != null)
					{
						JptXmlResource persistenceXmlResource = modelProvider.buildResourceModel(jpaProject,(IFile)persistenceXMLFile);
   					 
   					 
						IFile file = jpaFile.getFile();
						if (JpaEntityConfigPlugin.handleValidateEdit(file, shell))
	    				{				
							if(model.getDataSourceType() == JDBCConnectionModel.DATA_SOURCE_TYPE.JTA)
							{
								unit.setJtaDataSource(model.getDataSourceName());
								clearConnectionProperties(unit);
							}
							else if (model.getDataSourceType() == JDBCConnectionModel.DATA_SOURCE_TYPE.NON_JTA)
							{
								unit.setNonJtaDataSource(model.getDataSourceName()); 
								clearConnectionProperties(unit);
							}
								
							if(model.isUseDirectConnectionProperties())
							{
								updatePropertiesForConnection(unit, connectionData);
								clearDataSourceProperties(unit);
							}  
							
							if ((model.getSchemaName()!=null && model.getSchemaName().length()>0) && 
								InternalJpaProjectUtil.supportsOpenJPA(jpaFile.getJpaProject().getJpaPlatform()))
							{
								updateSchemaName(unit, model.getSchemaName());
							}
   						 
							try {
								 persistenceXmlResource.save(null);
							} catch (IOException e) {
								JpaEntityConfigPlugin.logException(e);
							}	
	    				}
					}
				}
			}
		}
		
	}

	/**
	 * Does nothing unless the unit and connection data are non-null and the platform supports
	 * OpenJPA. Afterwards the driver and URL properties always exist, but their values are
	 * overwritten only when the connection data supplies non-null ones.
	 */
	private void updatePropertiesForConnection(PersistenceUnit unit, IConnectionData connectionData) {
		if (unit != null && connectionData!=null && InternalJpaProjectUtil.supportsOpenJPA(unit.getJpaPlatform())) {

			PersistenceUnit.Property driverName = unit.getProperty(OPENJPA_CONNECTION_DRIVER_NAME);
			if (driverName == null) {
				driverName = unit.addProperty();
				driverName.setName(OPENJPA_CONNECTION_DRIVER_NAME);
			}
			if (connectionData.getDriver()!=null)
				driverName.setValue(connectionData.getDriver());

			PersistenceUnit.Property url = unit.getProperty(OPENJPA_CONNECTION_URL);
			if (url == null) {
				url = unit.addProperty();
				url.setName(OPENJPA_CONNECTION_URL);
			}
			if (connectionData.getURL()!=null)
				url.setValue(connectionData.getURL());

			//Optional
			PersistenceUnit.Property userName = unit.getProperty(OPENJPA_CONNECTION_USER_NAME);
			String userNameValue = connectionData.getUserName();
			if (userName == null && userNameValue!=null && userNameValue.length()>0) {
				userName = unit.addProperty();
				userName.setName(OPENJPA_CONNECTION_USER_NAME);
				userName.setValue(connectionData.getUserName());
			}
			else if (userName != null && (userNameValue == null || userNameValue.length()==0))
			{
				unit.removeProperty(OPENJPA_CONNECTION_USER_NAME);
			}
			
			// userName cannot be null here: either it already existed or it was just created
			// above.
			if (userNameValue!=null && userNameValue.length()>0)
			{
				userName.setValue(userNameValue);
			}

			//Optional
			PersistenceUnit.Property password = unit.getProperty(OPENJPA_CONNECTION_PASSWORD);
			// The password comes from the profile's password store, not from a getter on the
			// connection data.
			String passwordFromStore = RSCConnectionsHelper.getPasswordFromStore(connectionData.getConnectionProfile(), connectionData);
			if (password == null && passwordFromStore!=null && passwordFromStore.length()>0) {
				password = unit.addProperty();
				password.setName(OPENJPA_CONNECTION_PASSWORD);
				password.setValue(passwordFromStore);
			}
			else if(password != null && (passwordFromStore== null || passwordFromStore.length()==0))
			{
				unit.removeProperty(OPENJPA_CONNECTION_PASSWORD);
			}
			
			if (passwordFromStore!=null && passwordFromStore.length()>0)
			{
				password.setValue(passwordFromStore);
			}
		}
	}
	
    /**
     * Creates openjpa.jdbc.Schema if it is missing, then always overwrites its value, so repeated
     * calls leave exactly one value.
     */
    private void updateSchemaName(PersistenceUnit unit, String schemaName)
    {
	     PersistenceUnit.Property schemaProp = unit.getProperty(OPENJPA_CONNECTION_SCHEMA);

	     if (schemaProp == null) {
	    	 schemaProp = unit.addProperty();
	    	 schemaProp.setName(OPENJPA_CONNECTION_SCHEMA);
	     }
	     schemaProp.setValue(schemaName);
    }
}
