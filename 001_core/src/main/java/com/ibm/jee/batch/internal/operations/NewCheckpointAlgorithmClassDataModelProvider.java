/*
 * Binds the shared batch class model to the checkpoint algorithm kind, offering
 * AbstractCheckpointAlgorithm as its superclass.
 */
package com.ibm.jee.batch.internal.operations;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;

public class NewCheckpointAlgorithmClassDataModelProvider extends NewBatchClassDataModelProvider {

	public NewCheckpointAlgorithmClassDataModelProvider() {
		super(BatchClasses.CHECKPOINT_ALGORITHM, "javax.batch.api.chunk.AbstractCheckpointAlgorithm"); //$NON-NLS-1$
	}
}
