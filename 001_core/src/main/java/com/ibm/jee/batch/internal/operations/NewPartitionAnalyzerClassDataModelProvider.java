/*
 * Binds the shared batch class model to the partition analyzer kind, offering
 * AbstractPartitionAnalyzer as its superclass.
 */
package com.ibm.jee.batch.internal.operations;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;

public class NewPartitionAnalyzerClassDataModelProvider extends NewBatchClassDataModelProvider {

	public NewPartitionAnalyzerClassDataModelProvider() {
		super(BatchClasses.PARTITION_ANALYZER, "javax.batch.api.partition.AbstractPartitionAnalyzer"); //$NON-NLS-1$
	}
}
