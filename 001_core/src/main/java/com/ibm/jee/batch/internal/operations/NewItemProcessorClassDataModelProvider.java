/*
 * Binds the shared batch class model to the item processor kind, whose interface becomes the
 * default.
 */
package com.ibm.jee.batch.internal.operations;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;

public class NewItemProcessorClassDataModelProvider extends NewBatchClassDataModelProvider {

	public NewItemProcessorClassDataModelProvider() {
		super(BatchClasses.ITEM_PROCESSOR, ""); //$NON-NLS-1$
	}
}
