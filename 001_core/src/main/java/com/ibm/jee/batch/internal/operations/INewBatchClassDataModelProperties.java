package com.ibm.jee.batch.internal.operations;

import org.eclipse.jst.j2ee.internal.common.operations.INewJavaClassDataModelProperties;

/**
 * The properties of the new batch artifact class model, beyond those of a new Java class.
 */
public interface INewBatchClassDataModelProperties extends INewJavaClassDataModelProperties {

	/** Reference the class in job XML by its fully qualified name. */
	String USE_FQ_NAME = "NewBatchClassDataModel.USE_FQ_NAME"; //$NON-NLS-1$
	/** Reference the class by its CDI bean name; the class gets @Named. */
	String USE_CDI = "NewBatchClassDataModel.USE_CDI"; //$NON-NLS-1$
	/** Reference the class by an id that batch.xml maps to it. */
	String ADD_TO_BATCH_XML = "NewBatchClassDataModel.ADD_TO_BATCH_XML"; //$NON-NLS-1$
	String CDI_NAME = "NewBatchClassDataModel.CDI_NAME"; //$NON-NLS-1$
	String BATCH_ID = "NewBatchClassDataModel.BATCH_ID"; //$NON-NLS-1$
	/** The abstract implementation of the artifact interface, or "" when the API has none. */
	String ABSTRACT_SUPERCLASS = "NewBatchClassDataModel.ABSTRACT_SUPERCLASS"; //$NON-NLS-1$
	String USE_ABSTRACT_SUPERCLASS = "NewBatchClassDataModel.USE_ABSTRACT_SUPERCLASS"; //$NON-NLS-1$
}
