/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.internal.facet;

/** Property names of the JPA facet install data model. */
public interface JpaFacetInstallDataModelProperties {
	String USER_WANTS_TO_ADD_DB_DRIVER_JARS_TO_CLASSPATH = "JpaFacetInstallDataModelProperties.USER_WANTS_TO_ADD_DB_DRIVER_JARS_TO_CLASSPATH"; //$NON-NLS-1$
	String DB_DRIVER_NAME = "JpaFacetInstallDataModelProperties.DB_DRIVER_NAME"; //$NON-NLS-1$
}
