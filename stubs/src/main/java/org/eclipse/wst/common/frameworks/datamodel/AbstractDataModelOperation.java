/* Stand-in for outside code (WTP data model): the usual base of data model operations (no undo). */
package org.eclipse.wst.common.frameworks.datamodel;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class AbstractDataModelOperation extends AbstractOperation implements IDataModelOperation {
	protected IDataModel model;

	public AbstractDataModelOperation() {
		super("");
	}

	public AbstractDataModelOperation(IDataModel model) {
		super("");
		this.model = model;
	}

	public void setDataModel(IDataModel model) {
		this.model = model;
	}

	public IDataModel getDataModel() {
		return model;
	}

	@Override
	public boolean canUndo() {
		return false;
	}

	@Override
	public boolean canRedo() {
		return false;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.CANCEL_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.CANCEL_STATUS;
	}
}
