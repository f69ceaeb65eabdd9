/*
 * Binds the shared batch class model to the skip write listener kind, whose interface becomes the
 * default.
 */
package com.ibm.jee.batch.internal.operations;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;

public class NewSkipWriteListenerClassDataModelProvider extends NewBatchClassDataModelProvider {

	public NewSkipWriteListenerClassDataModelProvider() {
		super(BatchClasses.SKIP_WRITE_LISTENER, ""); //$NON-NLS-1$
	}
}
