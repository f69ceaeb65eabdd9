/*
 * Binds the shared batch class model to the decider kind, whose interface becomes the default.
 */
package com.ibm.jee.batch.internal.operations;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;

public class NewDeciderClassDataModelProvider extends NewBatchClassDataModelProvider {

	public NewDeciderClassDataModelProvider() {
		super(BatchClasses.DECIDER, ""); //$NON-NLS-1$
	}
}
