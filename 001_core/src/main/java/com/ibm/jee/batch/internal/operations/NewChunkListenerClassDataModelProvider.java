/*
 * Binds the shared batch class model to the chunk listener kind, offering AbstractChunkListener as
 * its superclass.
 */
package com.ibm.jee.batch.internal.operations;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;

public class NewChunkListenerClassDataModelProvider extends NewBatchClassDataModelProvider {

	public NewChunkListenerClassDataModelProvider() {
		super(BatchClasses.CHUNK_LISTENER, "javax.batch.api.chunk.listener.AbstractChunkListener"); //$NON-NLS-1$
	}
}
