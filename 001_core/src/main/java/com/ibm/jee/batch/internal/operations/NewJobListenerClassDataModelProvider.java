/*
 * Binds the shared batch class model to the job listener kind, offering AbstractJobListener as its
 * superclass.
 */
package com.ibm.jee.batch.internal.operations;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;

public class NewJobListenerClassDataModelProvider extends NewBatchClassDataModelProvider {

	public NewJobListenerClassDataModelProvider() {
		super(BatchClasses.JOB_LISTENER, "javax.batch.api.listener.AbstractJobListener"); //$NON-NLS-1$
	}
}
