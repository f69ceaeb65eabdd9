/*
 * Binds the shared batch class model to the item read listener kind, offering
 * AbstractItemReadListener as its superclass.
 */
package com.ibm.jee.batch.internal.operations;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;

public class NewItemReadListenerClassDataModelProvider extends NewBatchClassDataModelProvider {

	public NewItemReadListenerClassDataModelProvider() {
		super(BatchClasses.ITEM_READ_LISTENER, "javax.batch.api.chunk.listener.AbstractItemReadListener"); //$NON-NLS-1$
	}
}
