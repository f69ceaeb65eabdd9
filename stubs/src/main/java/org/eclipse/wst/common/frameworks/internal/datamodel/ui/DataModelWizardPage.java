/* Stand-in for outside code (WTP data model UI): a wizard page over a data model; it validates the properties it
 * names and shows the first problem as its message. */
package org.eclipse.wst.common.frameworks.internal.datamodel.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.common.frameworks.datamodel.DataModelEvent;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelListener;

public abstract class DataModelWizardPage extends WizardPage implements IDataModelListener {
	protected IDataModel model;
	protected DataModelSynchHelper synchHelper;
	private boolean entered;

	protected DataModelWizardPage(IDataModel model, String pageName) {
		super(pageName);
		this.model = model;
		model.addListener(this);
		synchHelper = new DataModelSynchHelper(model);
	}

	protected DataModelWizardPage(IDataModel model, String pageName, String title, ImageDescriptor titleImage) {
		this(model, pageName);
		setTitle(title);
		setImageDescriptor(titleImage);
	}

	public IDataModel getDataModel() {
		return model;
	}

	protected abstract Composite createTopLevelComposite(Composite parent);

	protected abstract String[] getValidationPropertyNames();

	protected boolean showValidationErrorsOnEnter() {
		return false;
	}

	public void createControl(Composite parent) {
		setControl(createTopLevelComposite(parent));
		validatePage(showValidationErrorsOnEnter());
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			entered = true;
			validatePage(showValidationErrorsOnEnter());
		}
	}

	public void propertyChanged(DataModelEvent event) {
		String[] names = getValidationPropertyNames();
		if (names != null && getControl() != null && !getControl().isDisposed())
			for (String n : names)
				if (n.equals(event.getPropertyName())) {
					validatePage(true);
					return;
				}
	}

	protected void validatePage() {
		validatePage(true);
	}

	/** Completes the page when no named property has an error; shows the first problem when asked to. */
	protected void validatePage(boolean showMessage) {
		IStatus problem = null;
		String[] names = getValidationPropertyNames();
		if (names != null)
			for (String n : names) {
				IStatus s = model.validateProperty(n);
				if (!s.isOK() && (problem == null || s.getSeverity() > problem.getSeverity()))
					problem = s;
			}
		setPageComplete(problem == null || problem.getSeverity() != IStatus.ERROR);
		if (showMessage || entered && problem == null) {
			if (problem == null) {
				setErrorMessage(null);
				setMessage(null);
			} else if (problem.getSeverity() == IStatus.ERROR) {
				setErrorMessage(problem.getMessage());
			} else {
				setErrorMessage(null);
				setMessage(problem.getMessage(), problem.getSeverity() == IStatus.WARNING ? IMessageProvider.WARNING : IMessageProvider.INFORMATION);
			}
		}
	}

	@Override
	public void dispose() {
		model.removeListener(this);
		if (synchHelper != null)
			synchHelper.dispose();
		super.dispose();
	}
}
