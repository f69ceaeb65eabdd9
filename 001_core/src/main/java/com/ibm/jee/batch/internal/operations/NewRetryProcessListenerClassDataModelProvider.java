/*
 * Binds the shared batch class model to the retry process listener kind, whose interface becomes
 * the default.
 */
package com.ibm.jee.batch.internal.operations;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;

public class NewRetryProcessListenerClassDataModelProvider extends NewBatchClassDataModelProvider {

	public NewRetryProcessListenerClassDataModelProvider() {
		super(BatchClasses.RETRY_PROCESS_LISTENER, ""); //$NON-NLS-1$
	}
}
