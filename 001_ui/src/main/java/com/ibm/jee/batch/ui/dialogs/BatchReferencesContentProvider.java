/*
 * Gives a JFace viewer flat rows built from a List of Reference objects. Each row shows the id in
 * column 0 and the class in any other column, with no images.
 */
package com.ibm.jee.batch.ui.dialogs;

import com.ibm.jee.batch.internal.operations.batch.xml.Reference;

import java.util.List;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Content and label provider of the batch.xml reference table: one row per reference, with its id
 * and its class.
 */
public class BatchReferencesContentProvider extends LabelProvider implements ITreeContentProvider, ITableLabelProvider {

	public Object[] getElements(Object inputElement) {
		// Input that is not a List yields no rows.
		return inputElement instanceof List ? ((List<?>) inputElement).toArray() : new Object[0];
	}

	/**
	 * No row has children, so the tree is shown as a flat table.
	 */
	public Object[] getChildren(Object parentElement) {
		return new Object[0];
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		return false;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		Reference reference = (Reference) element;
		// Column 0 shows the id; every other column index shows the class name.
		return columnIndex == 0 ? reference.getId() : reference.getClassName();
	}
}
