/*
 * Binds the shared batch class model to the partition collector kind, whose interface becomes the
 * default.
 */
package com.ibm.jee.batch.internal.operations;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;

public class NewPartitionCollectorClassDataModelProvider extends NewBatchClassDataModelProvider {

	public NewPartitionCollectorClassDataModelProvider() {
		super(BatchClasses.PARTITION_COLLECTOR, ""); //$NON-NLS-1$
	}
}
