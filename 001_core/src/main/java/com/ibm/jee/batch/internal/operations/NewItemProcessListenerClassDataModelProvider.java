/*
 * Binds the shared batch class model to the item process listener kind, offering
 * AbstractItemProcessListener as its superclass.
 */
package com.ibm.jee.batch.internal.operations;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;

public class NewItemProcessListenerClassDataModelProvider extends NewBatchClassDataModelProvider {

	public NewItemProcessListenerClassDataModelProvider() {
		super(BatchClasses.ITEM_PROCESS_LISTENER, "javax.batch.api.chunk.listener.AbstractItemProcessListener"); //$NON-NLS-1$
	}
}
