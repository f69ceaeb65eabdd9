/*
 * Answers connection and schema questions for a JPA project. It draws on the project's data
 * source, the workspace connection profiles and the first persistence unit of persistence.xml.
 * Schema lookups resolve a connection profile by name, then get its Database through
 * getConnectedDatabase, which may prompt the user to connect on the UI thread. Runtime values,
 * meaning the data source name and the openjpa.jdbc.Schema property, come from persistence.xml
 * alone and never open a connection.
 */
package com.ibm.jee.jpa.entity.config.internal.util;

import com.ibm.etools.sdo.jdbc.ui.internal.util.RSCConnectionsHelper;
import com.ibm.jee.jpa.compatibility.utility.DaliMethodResolver;

import java.util.ListIterator;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.jpt.jpa.core.JpaDataSource;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceUnit;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceXml;
import org.eclipse.jpt.jpa.db.ConnectionProfile;
import org.eclipse.jpt.jpa.db.ConnectionProfileFactory;
import org.eclipse.jpt.jpa.db.Database;
import org.eclipse.jpt.jpa.db.Schema;
import org.eclipse.swt.widgets.Display;

/**
 * Utility class for JPA Connections.
 * 
 * DO NOT USE this class outside of the *.internal packages.
 *
 */
public class JpaConnectionUtil {

    /**
     * Returns the profile's database at once when it has one and is connected. Otherwise it finds
     * the connectivity profile of the same name and runs the connect call through
     * Display.syncExec, which blocks this thread until the UI thread finishes, possibly after a
     * prompt. The database is read again only if the profile now reports connected. A declined or
     * failed connection therefore yields the first value, which can be null or the database of an
     * unconnected profile.
     */
    private static Database getConnectedDatabase(ConnectionProfile profile) {
        Database database = null;
        if (profile != null) {
            database = profile.getDatabase();
            if (database == null || ! profile.isConnected()){
                final IConnectionProfile iprofile = org.eclipse.datatools.connectivity.ProfileManager.getInstance().getProfileByName(profile.getName());
                Display.getDefault().syncExec(new Runnable(){
                    @Override
                    public void run() {
                        RSCConnectionsHelper.connectWithPromptIfNeeded(iprofile, true, Display.getDefault().getActiveShell());
                    }});
                if (profile.isConnected()) {
                    database = profile.getDatabase();
                }
            }
        }
        return database;
    }
    
    /**
     * Builds a ConnectionProfile for the name through the factory the workspace adapts to, and
     * returns what buildConnectionProfile gives.
     */
    public static ConnectionProfile getConnectionProfileByName(String connectionProfileName){
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        ConnectionProfileFactory factory = workspace.getAdapter(ConnectionProfileFactory.class);
        return factory.buildConnectionProfile(connectionProfileName);
    }
    
    /**
     * Prefers the profile configured on the project's data source. If that name is missing or
     * empty, it falls back to the workspace's database-category profiles only when exactly one
     * exists. With zero or several, the project's value is returned unchanged, which may be null
     * or an empty string.
     */
    public static String getConnectionProfileName(JpaProject jpaProject){
        String connectionProfileName = null;
        if (jpaProject != null) {
            ConnectionProfile jptProfile = getProjectConnectionProfile(jpaProject);
            if (jptProfile != null) {
                connectionProfileName = jptProfile.getName();
            }
        }
        if (connectionProfileName == null || connectionProfileName.length() == 0) {
            // there is no connection associated to the project :
            // check if there is exactly one connection profile. If yes, i will use it.
            IConnectionProfile[] profilesByCategory = ProfileManager.getInstance().getProfilesByCategory("org.eclipse.datatools.connectivity.db.category");
            if (profilesByCategory.length == 1){
                connectionProfileName = profilesByCategory[0].getName();
            }
        }
        
        return connectionProfileName;
    }
    
    private static Schema getDatabaseDefaultSchema(ConnectionProfile profile) {
        Database database = getConnectedDatabase(profile);
        if (database != null) {
            return database.getDefaultSchema();
        }
        return null;    
    }

    /**
     * Resolves the name to a profile and then takes the connecting path, so this call may block on
     * a user prompt.
     */
    private static Schema getDatabaseDefaultSchema(String connectionProfileName) {
        ConnectionProfile profileNamed = getConnectionProfileByName(connectionProfileName);
        if (profileNamed != null) {
            return getDatabaseDefaultSchema(profileNamed);
        }
        return null;    
    }

    
    /**
     * Returns the identifier of the default schema of the database behind the project's connection profile.
     * @param jpaProject
     * @return the schema identifier, or null
     */
    public static String getDatabaseDefaultSchemaIdentifier(JpaProject jpaProject) {
        if (jpaProject != null) {
            String profile = getConnectionProfileName(jpaProject);
            // Only a null name stops the lookup here; an empty name returned by
            // getConnectionProfileName is still built into a profile.
            if (profile != null) {
                org.eclipse.jpt.jpa.db.Schema defaultSchema = getDatabaseDefaultSchema(profile);
                if (defaultSchema != null){
                    return defaultSchema.getIdentifier();
                }
            }
        }
        return null;
    }
    
    /**
     * Reads the profile name from the project's data source and builds the profile through the
     * factory adapted from the project's workspace; null when the project or its data source is
     * null.
     */
    private static org.eclipse.jpt.jpa.db.ConnectionProfile getProjectConnectionProfile(JpaProject jpaProject) {
        JpaDataSource datasource;
        if (jpaProject != null && (datasource = jpaProject.getDataSource ()) != null) {
            String profileName = datasource.getConnectionProfileName();
            ConnectionProfileFactory cpFactory = jpaProject.getResource ().getWorkspace ().getAdapter( ConnectionProfileFactory.class );
            return cpFactory.buildConnectionProfile(profileName);
        }
        return null;
    }

    /*
     * This method will return the datasource name if one is defined in the runtime persistence.xml otherwise it will return null.
     * This can be from the jta-data-source or non-jta-data-source elements. If the jta-data-source is used that will be preferred.
     */
    public static String getRuntimeDatasourceName(JpaProject jpaProject) {
        // Only the first persistence unit is consulted. The JTA data source wins, and the non-JTA
        // one is read only when the JTA value is null.
        String datasource = null;
        PersistenceXml persistenceXml = DaliMethodResolver.getPersistenceXml(jpaProject);
        if (persistenceXml != null) {
            ListIterator<PersistenceUnit> persistenceUnits = (ListIterator) DaliMethodResolver.getPersistentUnits(persistenceXml.getRoot());
            if (persistenceUnits.hasNext()) {
                PersistenceUnit unit = persistenceUnits.next();
                if (unit != null) {
                    datasource = unit.getJtaDataSource ();
                    if (datasource == null){
                        datasource = unit.getNonJtaDataSource ();
                    }
                }
            }
        }
        return datasource;
    }

    /*
     * This method will return the default schema name if one is defined in the runtime persistence.xml otherwise it will return null.
     * This will look at the openjpa.jdbc.Schema property and return that value is not null.
     */
    public static String getRuntimeSchemaName(JpaProject jpaProject) {
        if (jpaProject != null) {
            PersistenceXml persistenceXml = DaliMethodResolver.getPersistenceXml(jpaProject);
            if (persistenceXml != null) {
                ListIterator<PersistenceUnit> persistenceUnits = (ListIterator) DaliMethodResolver.getPersistentUnits(persistenceXml.getRoot());
                if (persistenceUnits.hasNext()) {
                    PersistenceUnit unit = persistenceUnits.next();
                    if (unit != null) {
                        // Null is returned when the project, persistence.xml, the first unit or
                        // this property is missing.
                        PersistenceUnit.Property schema = unit.getProperty("openjpa.jdbc.Schema");
                        if (schema != null) {
                            return schema.getValue();
                        }
                    }
                }
            }
        }
        return null;
    }

    private static Schema getSchemaByName(JpaProject jpaProject, String schemaName) {
        //Database private method does trigger connection.
        ConnectionProfile connectionProfile = getProjectConnectionProfile(jpaProject);
        // A schema is looked up by name only once a database object is available, which may first
        // require the user to connect.
        Database database = getConnectedDatabase(connectionProfile);
        if (database != null) {
            return database.getSchemaNamed(schemaName);
        }
        return null;
    }

    
    /*
     * This method will return the user specified "development" Default Schema
     * if that schema exists in the connected database, otherwise null.
     */
    public static String getUserSpecifiedDevelopmentSchemaIdentifier(org.eclipse.jpt.jpa.core.JpaProject jpaProject) {
        // Returns the user's override name itself, not the schema's identifier, and only when a
        // schema of that name is found in the project's connected database.
        if (jpaProject != null) {
            String schemaName = jpaProject.getUserOverrideDefaultSchema();
            org.eclipse.jpt.jpa.db.Schema schema = getSchemaByName(jpaProject, schemaName);
            if (schema != null){
                return schemaName ;
            }
        }
        return null;
    }

}
