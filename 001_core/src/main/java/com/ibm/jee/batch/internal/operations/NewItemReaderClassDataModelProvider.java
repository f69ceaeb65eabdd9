/*
 * Binds the shared batch class model to the item reader kind, offering AbstractItemReader as its
 * superclass.
 */
package com.ibm.jee.batch.internal.operations;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;

public class NewItemReaderClassDataModelProvider extends NewBatchClassDataModelProvider {

	public NewItemReaderClassDataModelProvider() {
		super(BatchClasses.ITEM_READER, "javax.batch.api.chunk.AbstractItemReader"); //$NON-NLS-1$
	}
}
