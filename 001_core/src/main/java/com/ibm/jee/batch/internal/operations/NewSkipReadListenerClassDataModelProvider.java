/*
 * Binds the shared batch class model to the skip read listener kind, whose interface becomes the
 * default.
 */
package com.ibm.jee.batch.internal.operations;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;

public class NewSkipReadListenerClassDataModelProvider extends NewBatchClassDataModelProvider {

	public NewSkipReadListenerClassDataModelProvider() {
		super(BatchClasses.SKIP_READ_LISTENER, ""); //$NON-NLS-1$
	}
}
