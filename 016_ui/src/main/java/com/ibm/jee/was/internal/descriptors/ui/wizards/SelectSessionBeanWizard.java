/*
 * A single-page JFace wizard that lets the user pick one session bean from a list given to its
 * constructor. The page shows each bean by its EJB name in a table, and each selection change
 * stores the first selected bean on the page and marks the page complete. On finish, the wizard
 * copies the page's choice into its own field, which callers read through getChosen once the
 * dialog closes.
 */
package com.ibm.jee.was.internal.descriptors.ui.wizards;

import com.ibm.jee.was.internal.descriptors.ui.WidgetFactory;
import com.ibm.jee.was.internal.descriptors.ui.nls.Messages;

import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.jst.javaee.ejb.SessionBean;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A wizard to select a session bean
 *
 */
public class SelectSessionBeanWizard extends Wizard
{
    /**
     * Assigned only in performFinish, so it stays null if the wizard is cancelled.
     */
    private SessionBean _chosen;
    /**
     * Kept as given and turned into an array only when the page control is built, so later changes
     * to the list don't reach the table.
     */
    private final List<SessionBean> _beans;

    private class SessionPage extends WizardPage
    {
        /**
         * getElements casts the viewer input straight to Object[], so the input must be an array,
         * as createControl supplies.
         */
        private final IStructuredContentProvider contentProvider = new IStructuredContentProvider() {
            @Override
            public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            }

            @Override
            public void dispose() {
            }

            @Override
            public Object[] getElements(Object inputElement) {
                return (Object[])inputElement;
            }
        };
        private final ILabelProvider labelProvider = new LabelProvider() {
            @Override
            public String getText(Object element) {
                // The cast holds because the table input is built from the bean list.
                final SessionBean bean = (SessionBean)element;
                return bean.getEjbName();
            }
        };
        /**
         * Shadows the wizard's field of the same name; this one follows the live selection, while
         * the wizard's copy is set only on finish.
         */
        private SessionBean _chosen;

        public SessionPage() {
            super("session-page"); //$NON-NLS-1$
            setTitle(Messages.SELECT_SESSION_BEAN);
            setDescription(Messages.SELECT_SESSION_BEAN);
        }

        @Override
        public void createControl(Composite parent) {
            final Composite composite = new Composite(parent, SWT.NONE);
            composite.setLayout(new GridLayout());
            composite.setLayoutData(new GridData(GridData.FILL_BOTH));
            // The wizard can only show this page if setControl is called before createControl
            // returns.
            setControl(composite);

            WidgetFactory.createLabel(composite, Messages.SELECT_SESSION_BEAN);

            final TableViewer viewer = new TableViewer(composite, SWT.BORDER);
            final GridData gridData = new GridData(GridData.FILL_BOTH);
            gridData.heightHint = 200;
            gridData.widthHint = 200;
            viewer.getControl().setLayoutData(gridData);

            viewer.getTable().setLayout(new TableLayout());
            viewer.getTable().setLinesVisible(false);
            viewer.setLabelProvider(labelProvider);
            viewer.setContentProvider(contentProvider);

            viewer.setInput(_beans.toArray());

            // Finish stays disabled until a bean is selected.
            setPageComplete(false);
            viewer.addSelectionChangedListener(new ISelectionChangedListener() {
                @Override
                public void selectionChanged(SelectionChangedEvent event) {
                    if( viewer.getSelection() instanceof IStructuredSelection ) {
                        final IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
                        // getFirstElement gives null for an empty selection, so clearing the
                        // selection also clears the choice and disables finish again.
                        _chosen = (SessionBean)selection.getFirstElement();
                        setPageComplete(_chosen != null);
                    }
                }
            });
        }

        public SessionBean getChosen() {
            return _chosen;
        }
    }

    public SelectSessionBeanWizard( final List<SessionBean> beans ) {
        _beans = beans;
        // The constructor adds only this page, and performFinish reads it at index 0.
        addPage(new SessionPage());
        setWindowTitle(Messages.SELECT_SESSION_BEAN);
    }

    @Override
    public boolean performFinish() {
        // Returning true lets the wizard dialog close.
        _chosen = ((SessionPage)getPages()[0]).getChosen();
        return true;
    }

    public SessionBean getChosen() {
        return _chosen;
    }
}
