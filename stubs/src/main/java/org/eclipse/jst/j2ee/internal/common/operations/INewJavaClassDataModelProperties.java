/* Stand-in for outside code (WTP Java EE tools): only the members this project calls. */
package org.eclipse.jst.j2ee.internal.common.operations;

/** The properties of the new Java class data model. */
public interface INewJavaClassDataModelProperties {

	String PROJECT_NAME = "IArtifactEditOperationDataModelProperties.PROJECT_NAME"; //$NON-NLS-1$
	String COMPONENT_NAME = "IArtifactEditOperationDataModelProperties.COMPONENT_NAME"; //$NON-NLS-1$
	String PROJECT = "NewJavaClassDataModel.PROJECT"; //$NON-NLS-1$
	String SOURCE_FOLDER = "NewJavaClassDataModel.SOURCE_FOLDER"; //$NON-NLS-1$
	String JAVA_PACKAGE = "NewJavaClassDataModel.JAVA_PACKAGE"; //$NON-NLS-1$
	String CLASS_NAME = "NewJavaClassDataModel.CLASS_NAME"; //$NON-NLS-1$
	String SUPERCLASS = "NewJavaClassDataModel.SUPERCLASS"; //$NON-NLS-1$
	String INTERFACES = "NewJavaClassDataModel.INTERFACES"; //$NON-NLS-1$
	String QUALIFIED_CLASS_NAME = "NewJavaClassDataModel.QUALIFIED_CLASS_NAME"; //$NON-NLS-1$
	String OPEN_IN_EDITOR = "NewJavaClassDataModel.OPEN_IN_EDITOR"; //$NON-NLS-1$
}
