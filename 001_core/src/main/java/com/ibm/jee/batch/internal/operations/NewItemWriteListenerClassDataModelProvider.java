/*
 * Binds the shared batch class model to the item write listener kind, offering
 * AbstractItemWriteListener as its superclass.
 */
package com.ibm.jee.batch.internal.operations;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;

public class NewItemWriteListenerClassDataModelProvider extends NewBatchClassDataModelProvider {

	public NewItemWriteListenerClassDataModelProvider() {
		super(BatchClasses.ITEM_WRITE_LISTENER, "javax.batch.api.chunk.listener.AbstractItemWriteListener"); //$NON-NLS-1$
	}
}
