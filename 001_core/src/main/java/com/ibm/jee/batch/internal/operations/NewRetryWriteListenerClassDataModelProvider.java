/*
 * Binds the shared batch class model to the retry write listener kind, whose interface becomes the
 * default.
 */
package com.ibm.jee.batch.internal.operations;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;

public class NewRetryWriteListenerClassDataModelProvider extends NewBatchClassDataModelProvider {

	public NewRetryWriteListenerClassDataModelProvider() {
		super(BatchClasses.RETRY_WRITE_LISTENER, ""); //$NON-NLS-1$
	}
}
