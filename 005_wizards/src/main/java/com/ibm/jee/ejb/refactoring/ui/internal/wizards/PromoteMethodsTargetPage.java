/*
 * Builds the refactoring wizard page where the user picks where bean-class methods go and which
 * methods to move, then writes those choices into the PromoteMethods refactoring. createControl
 * first builds the widgets, then registers this page as the selection listener, fills the controls
 * from the refactoring, and finally refreshes the count label and page-complete state. The session
 * EJB combo is created only when the refactoring reports more than one session bean, so every use
 * of it is null-checked. The interfaces combo lists the local and then the remote business
 * interfaces of the chosen bean. The selected interface and the checked methods are copied back to
 * the refactoring only when the wizard moves to the next page or finishes.
 */
package com.ibm.jee.ejb.refactoring.ui.internal.wizards;

import com.ibm.jee.ejb.refactoring.core.PromoteMethods;
import com.ibm.jee.ejb.refactoring.ui.internal.EjbRefactoringUiMessages;
import com.ibm.jee.ejb.refactoring.ui.internal.EjbRefactoringUiPlugin;
import com.ibm.jee.ejb.refactoring.ui.internal.providers.SessionEjbLabelProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.StandardJavaElementContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jst.javaee.ejb.SessionBean;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.ui.refactoring.UserInputWizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Target page for promoting methods of a session EJB bean class to a business
 * interface.
 */
public final class PromoteMethodsTargetPage extends UserInputWizardPage
		implements SelectionListener {

	/**
	 * Creates a new {@link PromoteMethodsTargetPage} with the given
	 *            name.
	 * 
	 * @param name
	 *            The dialog page name.
	 */
	public PromoteMethodsTargetPage(final String name) {
		super(name);
		// All widget fields start null until createControl builds them; the null checks in the
		// update methods rely on this.
		initialize();
	}

	private void initialize() {
		setCountLabel(null);
		setDeselectAllButton(null);
		setSessionEjbsComboViewer(null);
		setMethodsTableViewer(null);
		setSelectAllButton(null);
		setInterfacesComboViewer(null);
	}

	/**
	 * Must run after the widgets exist: every viewer except the optional session EJB combo is
	 * dereferenced without a check. One handler, widgetSelected, tells the sources apart by
	 * comparing e.widget.
	 */
	private void setupListeners() {
		if (getSessionEjbsComboViewer() != null) {
			getSessionEjbsComboViewer()
					.getCombo().addSelectionListener(this);
		}
		getInterfacesComboViewer().getCombo().addSelectionListener(this);
		getMethodsTableViewer().getTable().addSelectionListener(this);
		getSelectAllButton().addSelectionListener(this);
		getDeselectAllButton().addSelectionListener(this);
	}

	private void populateControls() {

		// Nothing is filled when the refactoring has no bean class, because the interface lookup
		// and the method list both start from that class and its Java project.
		if (getPromoteMethodsRefactoring() != null
				&& getPromoteMethodsRefactoring().getBeanClass() != null) {
			// Session EJBs are filled before interfaces because findSessionEjb reads the session
			// combo's selection to decide whose interfaces to list.
			if (getSessionEjbsComboViewer() != null) {
				populateSessionEjbsCombo();
			}
			populateInterfacesCombo();
			populateMethodsTable();
		}
	}

	private void populateSessionEjbsCombo() {
		
		if (getSessionEjbsComboViewer() != null) {
			List<SessionBean> sessionEjbs = getPromoteMethodsRefactoring()
					.getSessionEjbs();
			getSessionEjbsComboViewer().add(sessionEjbs.toArray(new SessionBean[0]));
			// Selecting index 0 makes the first bean the default, so populateInterfacesCombo has a
			// selection to read. The item-count check below only logs a warning and leaves the
			// page usable.
			getSessionEjbsComboViewer().getCombo().select(0);
			
			if (getSessionEjbsComboViewer().getCombo().getItemCount() <= 0) {
				IStatus status = new Status(IStatus.WARNING,
						"com.ibm.jee.ejb.refactoring.ui", IStatus.WARNING,
						"No session EJBs were found.", null);
				EjbRefactoringUiPlugin.getDefault().getLog().log(
						status);
			}
		}	
	}

	private void populateInterfacesCombo() {
		// A null bean, meaning no session EJBs, adds nothing, so the empty-combo warning below is
		// logged.
		SessionBean bean = findSessionEjb();
		if (bean != null) {
			// Local interfaces are added first and remote ones after, so index 0, the default
			// selection, is the first resolvable local interface when one exists. Names that do
			// not resolve are dropped and logged inside findBusinessInterfaceTypes.
			List<IType> businessInterfaces = findBusinessInterfaceTypes(
					getPromoteMethodsRefactoring().getBeanClass()
							.getJavaProject(), bean.getBusinessLocals());
			getInterfacesComboViewer().add(
					businessInterfaces.toArray(new IType[0]));
			
			businessInterfaces = findBusinessInterfaceTypes(
					getPromoteMethodsRefactoring().getBeanClass()
							.getJavaProject(), bean.getBusinessRemotes());
			getInterfacesComboViewer().add(
					businessInterfaces.toArray(new IType[0]));
			
			// The default selection matters because updatePageCompleteState treats an empty
			// interface selection as incomplete.
			getInterfacesComboViewer().getCombo().select(0);
		}
		
		if (getInterfacesComboViewer().getCombo().getItemCount() <= 0) {
			IStatus status = new Status(IStatus.WARNING,
					"com.ibm.jee.ejb.refactoring.ui", IStatus.WARNING,
					"No business interfaces found.", null);
			EjbRefactoringUiPlugin.getDefault().getLog()
					.log(status);
		}
	}

	private void populateMethodsTable() {
		
		try {
			// Only source methods the user can move are listed: constructors, binary methods and
			// main methods are filtered out. If the lookup fails, the error is logged and the
			// table keeps whatever rows were added.
			IMethod[] availableMethods = getPromoteMethodsRefactoring().getBeanClass().getMethods();
			for (int i = 0; i < availableMethods.length; i++) {
				if (!availableMethods[i].isConstructor() && !availableMethods[i].isBinary() && !availableMethods[i].isMainMethod()) {
					getMethodsTableViewer().add(availableMethods[i]);
				}
			}
		} catch (JavaModelException jme) {
			IStatus status = new Status(IStatus.ERROR, "com.ibm.jee.ejb.refactoring.ui",
					IStatus.ERROR, "Bean class methods could not be determined.", jme);
				EjbRefactoringUiPlugin.getDefault().getLog().log(status);
		}
		
		// Methods the refactoring already holds, for example those chosen before the wizard
		// opened, start out checked. The null and empty guards mean the default is an unchecked
		// table.
		if (getPromoteMethodsRefactoring().getMethods() != null && getPromoteMethodsRefactoring().getMethods().isEmpty() == false) {
			Iterator<IMethod> i = getPromoteMethodsRefactoring().getMethods().iterator();
			while (i.hasNext() == true) {
				getMethodsTableViewer().setChecked(i.next(), true);
			}
		}
	}

	private void updateCountLabel() {
		if (getCountLabel() != null && getMethodsTableViewer() != null) {
			// The message is bound with the number of checked rows, so 3 checked methods fill its
			// placeholder with 3. Both widgets are null-checked because this can run before they
			// are built.
			getCountLabel().setText(NLS.bind(EjbRefactoringUiMessages.XMethodsSelected, getMethodsTableViewer().getCheckedElements().length));
		}
	}

	/**
	 * The page is complete only when an interface is selected and at least one method is checked.
	 * Otherwise an empty-message fatal error is added, and setPageComplete with a fatal status
	 * marks the page incomplete, which disables Next and Finish.
	 */
	private void updatePageCompleteState() {
		RefactoringStatus status = new RefactoringStatus();
		if (getInterfacesComboViewer() == null
				|| getInterfacesComboViewer().getSelection().isEmpty()
				|| getMethodsTableViewer() == null
				|| getMethodsTableViewer().getCheckedElements() == null
				|| getMethodsTableViewer().getCheckedElements().length <= 0) {
			status.addFatalError("");
		}
		setPageComplete(status);
	}

	private void updateRefactoring() {
		// An empty combo selection yields a null first element, so the refactoring then receives a
		// null business interface.
		IType selectedBusinessInterface = (IType) ((IStructuredSelection) getInterfacesComboViewer()
				.getSelection()).getFirstElement();
		getPromoteMethodsRefactoring().setBusinessInterface(
				selectedBusinessInterface);
		// Copies the checked rows into a new list in table order, so later changes to the table do
		// not change what the refactoring holds.
		List<IMethod> selectedMethods = new ArrayList<IMethod>(getMethodsTableViewer()
				.getCheckedElements().length);
		for (int i = 0; i < getMethodsTableViewer().getCheckedElements().length; i++) {
			selectedMethods.add((IMethod) getMethodsTableViewer().getCheckedElements()[i]);
		}
		getPromoteMethodsRefactoring().setMethods(selectedMethods);
	}

	/**
	 * Resolves each fully qualified name through the project's findType and keeps the order of the
	 * names. Unresolved names are logged as warnings and skipped. A JavaModelException stops the
	 * loop and returns the types found so far, so the result may be shorter than the input and is
	 * never null.
	 */
	private List<IType> findBusinessInterfaceTypes(IJavaProject project,
			List<String> interfaceNames) {

		List<IType> interfaces = new ArrayList<IType>(interfaceNames.size());
		String interfaceName = null;
		IType interfaceType = null;
		try {
			Iterator<String> i = interfaceNames.iterator();
			while (i.hasNext() == true) {
				interfaceName = i.next();
				interfaceType = project.findType(interfaceName);
				if (interfaceType != null) {
					interfaces.add(interfaceType);
				}	else {			
					IStatus status = new Status(IStatus.WARNING,
							"com.ibm.jee.ejb.refactoring.ui", IStatus.WARNING,
							"Business interface type could not be determined from name: " + interfaceName, null);
						EjbRefactoringUiPlugin.getDefault().getLog().log(status);
				}
			}
		} catch (JavaModelException jme) {
			IStatus status = new Status(IStatus.ERROR, "com.ibm.jee.ejb.refactoring.ui",
				IStatus.ERROR, "Business interface types could not be determined.", jme);
			EjbRefactoringUiPlugin.getDefault().getLog().log(status);
		}
		return interfaces;
	}

	/**
	 * With one bean it is used directly and no combo exists. With several, the combo's current
	 * selection decides. With none, null is returned.
	 */
	private SessionBean findSessionEjb() {
		SessionBean result = null;
	
		if (getPromoteMethodsRefactoring().getSessionEjbs().size() == 1) {
			result = getPromoteMethodsRefactoring().getSessionEjbs().get(0);
		}
		else if (getSessionEjbsComboViewer() != null && getPromoteMethodsRefactoring().getSessionEjbs().size() > 1) {
			result = (SessionBean) ((IStructuredSelection) getSessionEjbsComboViewer()
					.getSelection()).getFirstElement();
		}
	
		return result;
	}

	private Label getCountLabel() {
		return countLabel;
	}

	private Button getDeselectAllButton() {
		return deselectAllButton;
	}

	private ComboViewer getSessionEjbsComboViewer() {
		return sessionEjbsComboViewer;
	}

	private ComboViewer getInterfacesComboViewer() {
		return interfacesComboViewer;
	}

	private CheckboxTableViewer getMethodsTableViewer() {
		return methodsTableViewer;
	}

	private PromoteMethods getPromoteMethodsRefactoring() {
		// The cast assumes the wizard was started with a PromoteMethods refactoring.
		return (PromoteMethods) getRefactoring();
	}

	private Button getSelectAllButton() {
		return selectAllButton;
	}

	private void setCountLabel(Label countLabel) {
		this.countLabel = countLabel;
	}

	private void setDeselectAllButton(Button deselectAllButton) {
		this.deselectAllButton = deselectAllButton;
	}

	private void setSessionEjbsComboViewer(ComboViewer sessionEjbsComboViewer) {
		this.sessionEjbsComboViewer = sessionEjbsComboViewer;
	}

	private void setInterfacesComboViewer(ComboViewer interfacesComboViewer) {
		this.interfacesComboViewer = interfacesComboViewer;
	}

	private void setMethodsTableViewer(CheckboxTableViewer methodsTableViewer) {
		this.methodsTableViewer = methodsTableViewer;
	}

	private void setSelectAllButton(Button selectAllButton) {
		this.selectAllButton = selectAllButton;
	}

	private Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		label.setText(text);

		return label;
	}

	private Composite createRootComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		Layout layout = new GridLayout(1, false);
		composite.setLayout(layout);
		return composite;
	}

	private void createTargetsComposite(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Two columns put each label beside its combo on the same row.
		composite.setLayout(new GridLayout(2, false));
		
		// The session EJB row is shown only when there is a choice to make; with a single bean
		// findSessionEjb picks it without the combo.
		if (getPromoteMethodsRefactoring().getSessionEjbs().size() > 1) {
			createLabel(composite,
					EjbRefactoringUiMessages.TargetSessionEjb);
			createSessionEjbsComboViewer(composite);
		}

		createLabel(composite, EjbRefactoringUiMessages.TargetBusinessInterface);
		createInterfacesComboViewer(composite);
	}

	private void createSessionEjbsComboViewer(final Composite parent) {

		Combo ejbsCombo = new Combo(parent, SWT.READ_ONLY);
		ejbsCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// No content provider is set; items are added directly in populateSessionEjbsCombo. Hash
		// lookup lets the viewer map SessionBean elements back to combo items quickly.
		setSessionEjbsComboViewer(new ComboViewer(ejbsCombo));
		getSessionEjbsComboViewer().setUseHashlookup(true);
		getSessionEjbsComboViewer()
				.setLabelProvider(new SessionEjbLabelProvider());

	}

	private void createInterfacesComboViewer(final Composite parent) {

		Combo targetsCombo = new Combo(parent, SWT.READ_ONLY);
		targetsCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));

		setInterfacesComboViewer(new ComboViewer(targetsCombo));
		getInterfacesComboViewer().setUseHashlookup(true);
		// The content provider is what lets setInput(null) in widgetSelected clear the combo,
		// since a null input yields no elements.
		getInterfacesComboViewer().setContentProvider(new StandardJavaElementContentProvider(true));
		getInterfacesComboViewer().setLabelProvider(new JavaElementLabelProvider(1280));

	}

	private void createMethodsComposite(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite.setLayout(new GridLayout(1, false));

		createLabel(composite, EjbRefactoringUiMessages.SelectBeanClassMethods);
		createMethodsTableComposite(composite);
	}

	private void createMethodsTableComposite(final Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Two columns place the table and the button column side by side; the count label then
		// wraps to the first cell of the next row, under the table.
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);

		createMethodsTableViewer(composite);
		createButtonsComposite(composite);
		
		// Built while the table is still empty, so it first shows zero; updateCountLabel corrects
		// it after populateControls.
		setCountLabel(createLabel(composite,
				NLS.bind(EjbRefactoringUiMessages.XMethodsSelected, getMethodsTableViewer().getCheckedElements().length)));
	}

	private void createMethodsTableViewer(Composite parent) {

		// SWT.CHECK gives each row a checkbox, which CheckboxTableViewer maps to
		// getCheckedElements and setChecked.
		Table methodsTable = new Table(parent, SWT.CHECK | SWT.MULTI
				| SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		methodsTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		methodsTable.setHeaderVisible(true);
		methodsTable.setLinesVisible(true);

		TableColumn methodColumn = new TableColumn(methodsTable, SWT.LEFT);
		methodColumn.setText(EjbRefactoringUiMessages.MethodColumn);

		TableLayout tableLayout = new TableLayout();
		// A single weight-100 column takes the table's whole width.
		tableLayout.addColumnData(new ColumnWeightData(100));
		methodsTable.setLayout(tableLayout);

		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data.widthHint = 300;
		methodsTable.setLayoutData(data);

		setMethodsTableViewer(new CheckboxTableViewer(methodsTable));
		getMethodsTableViewer().setUseHashlookup(true);
		getMethodsTableViewer().setContentProvider(new StandardJavaElementContentProvider(true));
		getMethodsTableViewer().setLabelProvider(new JavaElementLabelProvider(JavaElementLabelProvider.SHOW_DEFAULT | 0x100));
	}

	private void createButtonsComposite(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, true));
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);

		setSelectAllButton(new Button(composite, SWT.PUSH));
		getSelectAllButton().setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		getSelectAllButton().setText(EjbRefactoringUiMessages.SelectAll);

		setDeselectAllButton(new Button(composite, SWT.PUSH));
		getDeselectAllButton().setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		getDeselectAllButton().setText(EjbRefactoringUiMessages.DeselectAll);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.wizard.WizardPage#getNextPage()
	 */
	@Override
	public IWizardPage getNextPage() {
		// Copies the current choices into the refactoring before moving to the next page, so later
		// pages see them.
		updateRefactoring();
		return super.getNextPage();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ltk.ui.refactoring.UserInputWizardPage#performFinish()
	 */
	@Override
	protected boolean performFinish() {
		// Finishing directly from this page also has to push the choices first, since getNextPage
		// may never have been called.
		updateRefactoring();
		return super.performFinish();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {

		// createRootComposite already sets a one-column GridLayout; this sets an equivalent one
		// again.
		Composite root = createRootComposite(parent);
		Layout layout = new GridLayout(1, false);
		root.setLayout(layout);

		// The root is registered as the page control before children are added, so getControl
		// returns it even while the rest is being built.
		setControl(root);

		createTargetsComposite(root);
		createMethodsComposite(root);

		setupListeners();
		populateControls();
		updateCountLabel();
		updatePageCompleteState();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		// Default selection, such as Enter in a combo, is handled exactly like a normal selection.
		widgetSelected(e);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		// Changing the bean empties the interfaces combo and refills it with that bean's
		// interfaces, and the first one becomes selected again. The method table is left as is
		// because it lists the bean class's methods, not the bean's.
		if (getSessionEjbsComboViewer() != null
				&& e.widget == getSessionEjbsComboViewer().getCombo()) {
			getInterfacesComboViewer().setInput(null);
			populateInterfacesCombo();
		}

		// Ticking a single checkbox also arrives here as a table selection event; it falls through
		// both branches and only triggers the updates below.
		if (e.widget == getDeselectAllButton()) {
			getMethodsTableViewer().setAllChecked(false);
		} else if (e.widget == getSelectAllButton()) {
			getMethodsTableViewer().setAllChecked(true);
		}

		// Run for every event so that the count and the Next/Finish state follow each check,
		// button press or combo change.
		updateCountLabel();
		updatePageCompleteState();
	}

	/**
	 * Filled in during createControl; null until then. The session EJB viewer stays null when
	 * there are fewer than two session beans.
	 */
	private ComboViewer sessionEjbsComboViewer;
	private ComboViewer interfacesComboViewer;
	private CheckboxTableViewer methodsTableViewer;
	private Label countLabel;
	private Button selectAllButton;
	private Button deselectAllButton;
}
