/*
 * Binds the shared batch class model to the retry read listener kind, whose interface becomes the
 * default.
 */
package com.ibm.jee.batch.internal.operations;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;

public class NewRetryReadListenerClassDataModelProvider extends NewBatchClassDataModelProvider {

	public NewRetryReadListenerClassDataModelProvider() {
		super(BatchClasses.RETRY_READ_LISTENER, ""); //$NON-NLS-1$
	}
}
