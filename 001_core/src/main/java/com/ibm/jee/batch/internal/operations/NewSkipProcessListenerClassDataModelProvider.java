/*
 * Binds the shared batch class model to the skip process listener kind, whose interface becomes
 * the default.
 */
package com.ibm.jee.batch.internal.operations;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;

public class NewSkipProcessListenerClassDataModelProvider extends NewBatchClassDataModelProvider {

	public NewSkipProcessListenerClassDataModelProvider() {
		super(BatchClasses.SKIP_PROCESS_LISTENER, ""); //$NON-NLS-1$
	}
}
