/*
 * Binds the shared batch class model to the step listener kind, offering AbstractStepListener as
 * its superclass.
 */
package com.ibm.jee.batch.internal.operations;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;

public class NewStepListenerClassDataModelProvider extends NewBatchClassDataModelProvider {

	public NewStepListenerClassDataModelProvider() {
		super(BatchClasses.STEP_LISTENER, "javax.batch.api.listener.AbstractStepListener"); //$NON-NLS-1$
	}
}
