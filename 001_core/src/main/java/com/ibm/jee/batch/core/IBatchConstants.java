package com.ibm.jee.batch.core;

/**
 * Names shared by the Java Batch (JSR-352) tools.
 */
public interface IBatchConstants {

	String BATCH_XML = "batch.xml"; //$NON-NLS-1$
	String BATCH_JOBS_FOLDER = "batch-jobs"; //$NON-NLS-1$
	String META_INF = "META-INF"; //$NON-NLS-1$
	String JSL_NAMESPACE = "http://xmlns.jcp.org/xml/ns/javaee"; //$NON-NLS-1$

	/**
	 * The kinds of batch artifact, each with the JSR-352 interface it implements.
	 */
	enum BatchClasses {
		BATCHLET("javax.batch.api.Batchlet"), //$NON-NLS-1$
		CHECKPOINT_ALGORITHM("javax.batch.api.chunk.CheckpointAlgorithm"), //$NON-NLS-1$
		CHUNK_LISTENER("javax.batch.api.chunk.listener.ChunkListener"), //$NON-NLS-1$
		DECIDER("javax.batch.api.Decider"), //$NON-NLS-1$
		ITEM_PROCESSOR("javax.batch.api.chunk.ItemProcessor"), //$NON-NLS-1$
		ITEM_PROCESS_LISTENER("javax.batch.api.chunk.listener.ItemProcessListener"), //$NON-NLS-1$
		ITEM_READER("javax.batch.api.chunk.ItemReader"), //$NON-NLS-1$
		ITEM_READ_LISTENER("javax.batch.api.chunk.listener.ItemReadListener"), //$NON-NLS-1$
		ITEM_WRITER("javax.batch.api.chunk.ItemWriter"), //$NON-NLS-1$
		ITEM_WRITE_LISTENER("javax.batch.api.chunk.listener.ItemWriteListener"), //$NON-NLS-1$
		JOB_LISTENER("javax.batch.api.listener.JobListener"), //$NON-NLS-1$
		PARTITION_ANALYZER("javax.batch.api.partition.PartitionAnalyzer"), //$NON-NLS-1$
		PARTITION_COLLECTOR("javax.batch.api.partition.PartitionCollector"), //$NON-NLS-1$
		PARTITION_MAPPER("javax.batch.api.partition.PartitionMapper"), //$NON-NLS-1$
		PARTITION_REDUCER("javax.batch.api.partition.PartitionReducer"), //$NON-NLS-1$
		RETRY_PROCESS_LISTENER("javax.batch.api.chunk.listener.RetryProcessListener"), //$NON-NLS-1$
		RETRY_READ_LISTENER("javax.batch.api.chunk.listener.RetryReadListener"), //$NON-NLS-1$
		RETRY_WRITE_LISTENER("javax.batch.api.chunk.listener.RetryWriteListener"), //$NON-NLS-1$
		SKIP_PROCESS_LISTENER("javax.batch.api.chunk.listener.SkipProcessListener"), //$NON-NLS-1$
		SKIP_READ_LISTENER("javax.batch.api.chunk.listener.SkipReadListener"), //$NON-NLS-1$
		SKIP_WRITE_LISTENER("javax.batch.api.chunk.listener.SkipWriteListener"), //$NON-NLS-1$
		STEP_LISTENER("javax.batch.api.listener.StepListener"); //$NON-NLS-1$

		private final String batchInterface;

		BatchClasses(String batchInterface) {
			this.batchInterface = batchInterface;
		}

		public String getBatchInterface() {
			return batchInterface;
		}
	}
}
