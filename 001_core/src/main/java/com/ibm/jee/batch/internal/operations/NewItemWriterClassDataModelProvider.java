/*
 * Binds the shared batch class model to the item writer kind, offering AbstractItemWriter as its
 * superclass.
 */
package com.ibm.jee.batch.internal.operations;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;

public class NewItemWriterClassDataModelProvider extends NewBatchClassDataModelProvider {

	public NewItemWriterClassDataModelProvider() {
		super(BatchClasses.ITEM_WRITER, "javax.batch.api.chunk.AbstractItemWriter"); //$NON-NLS-1$
	}
}
