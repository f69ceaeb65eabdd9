/*
 * Binds the shared batch class model to the partition mapper kind, whose interface becomes the
 * default.
 */
package com.ibm.jee.batch.internal.operations;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;

public class NewPartitionMapperClassDataModelProvider extends NewBatchClassDataModelProvider {

	public NewPartitionMapperClassDataModelProvider() {
		super(BatchClasses.PARTITION_MAPPER, ""); //$NON-NLS-1$
	}
}
