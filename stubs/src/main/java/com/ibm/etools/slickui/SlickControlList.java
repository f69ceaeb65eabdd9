/*
 * Stand-in for outside code (com.ibm.etools.slickui): a list of tasks (SlickControlDescriptor) on
 * the left and, on the right, the contents of the selected task, built by its provider on the
 * list's input. Each task shows the worst validation state of its provider as its icon.
 */
package com.ibm.etools.slickui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("deprecation")
public class SlickControlList extends Composite {

	private final TableViewer viewer;
	private final Composite pages;
	private final StackLayout stack = new StackLayout();
	private final Map<SlickControlDescriptor, Control> built = new HashMap<SlickControlDescriptor, Control>();
	private final Label empty;
	private Object input;

	public SlickControlList(Composite parent, Object style) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = layout.marginHeight = 0;
		setLayout(layout);
		setLayoutData(new GridData(GridData.FILL_BOTH));
		viewer = new TableViewer(this, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		GridData gd = new GridData(GridData.FILL_VERTICAL);
		gd.widthHint = 170;
		viewer.getTable().setLayoutData(gd);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((SlickControlDescriptor) element).getTitle();
			}

			@Override
			public Image getImage(Object element) {
				SlickControlProvider provider = ((SlickControlDescriptor) element).getControlProvider();
				if (provider == null || !built.containsKey(element))
					return null;
				int severity = provider.getValidationState().getSeverity();
				ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
				if (severity == IStatus.ERROR)
					return images.getImage(ISharedImages.IMG_OBJS_ERROR_TSK);
				if (severity == IStatus.WARNING)
					return images.getImage(ISharedImages.IMG_OBJS_WARN_TSK);
				return null;
			}
		});
		viewer.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer v, Object parentElement, Object element) {
				SlickControlDescriptor descriptor = (SlickControlDescriptor) element;
				SlickControlProvider provider = descriptor.getControlProvider();
				return descriptor.isEnabled(input) && (provider == null || provider.shouldShow(input));
			}
		});
		viewer.addSelectionChangedListener(event -> show((SlickControlDescriptor) viewer.getStructuredSelection().getFirstElement()));
		pages = new Composite(this, SWT.NONE);
		pages.setLayoutData(new GridData(GridData.FILL_BOTH));
		pages.setLayout(stack);
		empty = new Label(pages, SWT.NONE);
		stack.topControl = empty;
	}

	public void setContentProvider(IStructuredContentProvider provider) {
		viewer.setContentProvider(provider);
	}

	public void setViewerSorter(ViewerSorter sorter) {
		viewer.setSorter(sorter);
	}

	public void setInput(Object input) {
		this.input = input;
		viewer.setInput(input);
	}

	public void setSelection(SlickControlDescriptor descriptor) {
		viewer.setSelection(descriptor == null ? StructuredSelection.EMPTY : new StructuredSelection(descriptor), true);
		show(descriptor);
	}

	/** Refreshes the tasks shown and their validation icons. */
	public void validateStateChanged(Object source) {
		if (!viewer.getControl().isDisposed())
			viewer.refresh(true);
	}

	private void show(SlickControlDescriptor descriptor) {
		Control control = empty;
		if (descriptor != null && descriptor.getControlProvider() != null) {
			control = built.get(descriptor);
			if (control == null || control.isDisposed()) {
				SlickControlProvider provider = descriptor.getControlProvider();
				provider.modelObject = input;
				provider.list = this;
				provider.doInitialize(pages);
				control = provider.getContents(pages);
				built.put(descriptor, control);
				viewer.update(descriptor, null);
			}
		}
		if (stack.topControl != control) {
			stack.topControl = control;
			pages.layout(true, true);
		}
	}
}
