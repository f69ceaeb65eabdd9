/* Stand-in for outside code (WTP data model UI): a wizard over a data model; Finish runs the model's default
 * operation (in the wizard's container) when the model is valid; a failure is logged and shown without blocking. */
package org.eclipse.wst.common.frameworks.internal.datamodel.ui;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

public abstract class DataModelWizard extends Wizard {
	private IDataModel dataModel;

	public DataModelWizard(IDataModel model) {
		this.dataModel = model;
	}

	public DataModelWizard() {
		this(null);
	}

	protected abstract IDataModelProvider getDefaultProvider();

	public IDataModel getDataModel() {
		if (dataModel == null)
			dataModel = DataModelFactory.createDataModel(getDefaultProvider());
		return dataModel;
	}

	@Override
	public final void addPages() {
		doAddPages();
	}

	protected void doAddPages() {
	}

	@Override
	public boolean canFinish() {
		return getDataModel().isValid() && super.canFinish();
	}

	protected boolean prePerformFinish() {
		return true;
	}

	protected void postPerformFinish() throws InvocationTargetException {
	}

	protected boolean runForked() {
		return false;
	}

	@Override
	public final boolean performFinish() {
		if (!prePerformFinish())
			return false;
		IDataModelOperation op = getDataModel().getDefaultOperation();
		IStatus[] status = new IStatus[1];
		try {
			if (op != null) {
				if (getContainer() != null)
					getContainer().run(runForked(), false, monitor -> {
						try {
							status[0] = op.execute(monitor, null);
						} catch (ExecutionException e) {
							throw new InvocationTargetException(e);
						}
					});
				else
					status[0] = op.execute(null, null);
			}
			if (status[0] != null && status[0].getSeverity() == IStatus.ERROR) {
				StatusManager.getManager().handle(status[0], StatusManager.LOG | StatusManager.SHOW);
				return false;
			}
			postPerformFinish();
			return true;
		} catch (InvocationTargetException | InterruptedException | ExecutionException e) {
			Throwable t = e instanceof InvocationTargetException ? ((InvocationTargetException) e).getTargetException() : e;
			StatusManager.getManager().handle(org.eclipse.core.runtime.Status.error(String.valueOf(t.getMessage()), t), StatusManager.LOG | StatusManager.SHOW);
			return false;
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		if (dataModel != null)
			dataModel.dispose();
	}
}
