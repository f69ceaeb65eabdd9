/*
 * Binds the shared batch class model to the batchlet kind, offering
 * javax.batch.api.AbstractBatchlet as superclass.
 */
package com.ibm.jee.batch.internal.operations;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;

public class NewBatchletClassDataModelProvider extends NewBatchClassDataModelProvider {

	public NewBatchletClassDataModelProvider() {
		super(BatchClasses.BATCHLET, "javax.batch.api.AbstractBatchlet"); //$NON-NLS-1$
	}
}
