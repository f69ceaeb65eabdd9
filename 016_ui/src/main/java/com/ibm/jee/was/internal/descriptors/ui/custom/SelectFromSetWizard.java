/*
 * A one-page wizard that lists a sorted set of strings in a single-selection table and hands back
 * the row picked. The page stores the current selection in _selected and keeps Finish disabled
 * until a row is chosen. performFinish() copies that value to _chosen, which callers read with
 * getChosen() after the dialog closes. Subclasses supply the set and a title, and may override
 * getLabel() to change the row text while the returned value stays the raw string.
 */
package com.ibm.jee.was.internal.descriptors.ui.custom;

import com.ibm.jee.was.internal.descriptors.ui.WidgetFactory;

import java.util.TreeSet;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A wizard to select one of a sorted set of values, after the pattern of the session bean wizard.
 */
abstract class SelectFromSetWizard extends Wizard {

	/**
	 * Stays null until Finish is pressed, so a cancelled wizard gives null from getChosen().
	 */
	private String _chosen;
	/**
	 * Kept by reference and turned into an array only when the page control is built.
	 */
	private final TreeSet<String> _choices;

	private class ChoicePage extends WizardPage {

		private String _selected;

		ChoicePage(String title) {
			super("choice-page"); //$NON-NLS-1$
			setTitle(title);
			setDescription(title);
		}

		@Override
		public void createControl(Composite parent) {
			final Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout());
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));
			setControl(composite);

			WidgetFactory.createLabel(composite, getTitle());

			// SWT.SINGLE allows one selected row, matching the getFirstElement() read below.
			final TableViewer viewer = new TableViewer(composite, SWT.BORDER | SWT.SINGLE);
			final GridData gridData = new GridData(GridData.FILL_BOTH);
			gridData.heightHint = 200;
			gridData.widthHint = 200;
			viewer.getControl().setLayoutData(gridData);
			viewer.setContentProvider(ArrayContentProvider.getInstance());
			viewer.setLabelProvider(new LabelProvider() {
				@Override
				public String getText(Object element) {
					// Delegates to the wizard's overridable getLabel(), so subclasses change only
					// the text shown, never the value stored.
					return getLabel((String) element);
				}
			});
			// The TreeSet's sorted order becomes the row order.
			viewer.setInput(_choices.toArray());

			// Finish starts disabled until a row is selected.
			setPageComplete(false);
			viewer.addSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					// An empty selection yields null, which disables Finish again.
					_selected = (String) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
					setPageComplete(_selected != null);
				}
			});
		}
	}

	protected SelectFromSetWizard(final TreeSet<String> choices, String title) {
		_choices = choices;
		addPage(new ChoicePage(title));
		setWindowTitle(title);
	}

	/**
	 * The text shown for a value.
	 */
	protected String getLabel(String choice) {
		return choice;
	}

	@Override
	public boolean performFinish() {
		// The only page is at index 0; its last selection becomes the result.
		_chosen = ((ChoicePage) getPages()[0])._selected;
		return true;
	}

	public String getChosen() {
		return _chosen;
	}
}
