/*
 * Binds the shared batch class model to the partition reducer kind, offering
 * AbstractPartitionReducer as its superclass.
 */
package com.ibm.jee.batch.internal.operations;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;

public class NewPartitionReducerClassDataModelProvider extends NewBatchClassDataModelProvider {

	public NewPartitionReducerClassDataModelProvider() {
		super(BatchClasses.PARTITION_REDUCER, "javax.batch.api.partition.AbstractPartitionReducer"); //$NON-NLS-1$
	}
}
