/* Stand-in for outside code (WTP data model UI): keeps widgets and data model properties in step both ways (value
 * and enablement; dependent controls follow the widget's enablement). */
package org.eclipse.wst.common.frameworks.internal.datamodel.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.wst.common.frameworks.datamodel.DataModelEvent;
import org.eclipse.wst.common.frameworks.datamodel.DataModelPropertyDescriptor;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelListener;

public class DataModelSynchHelper implements IDataModelListener {
	protected IDataModel dataModel;
	private final Map<String, Control> widgets = new HashMap<>();
	private final Map<String, Control[]> dependents = new HashMap<>();
	private final Map<String, CheckboxTableViewer> viewers = new HashMap<>();
	private boolean updating;
	private String settingProperty;

	public DataModelSynchHelper(IDataModel model) {
		this.dataModel = model;
		model.addListener(this);
	}

	public IDataModel getDataModel() {
		return dataModel;
	}

	public void synchCheckbox(Button checkbox, String propertyName, Control[] dependentControls) {
		bind(checkbox, propertyName, dependentControls);
		checkbox.addListener(SWT.Selection, e -> set(propertyName, Boolean.valueOf(checkbox.getSelection())));
	}

	public void synchRadio(Button radio, String propertyName, Control[] dependentControls) {
		synchCheckbox(radio, propertyName, dependentControls);
	}

	public void synchText(Text text, String propertyName, Control[] dependentControls) {
		bind(text, propertyName, dependentControls);
		text.addListener(SWT.Modify, e -> set(propertyName, text.getText()));
	}

	/** The combo lists the property's valid values (their descriptions) and selects its value; a choice sets the value shown. */
	public void synchCombo(Combo combo, String propertyName, Control[] dependentControls) {
		bind(combo, propertyName, dependentControls);
		combo.addListener(SWT.Selection, e -> {
			DataModelPropertyDescriptor[] values = (DataModelPropertyDescriptor[]) combo.getData(propertyName);
			int i = combo.getSelectionIndex();
			if (i >= 0 && i < values.length)
				set(propertyName, values[i].getPropertyValue());
		});
	}

	/** The property holds the viewer's checked elements (an Object[]). */
	public void synchCheckBoxTableViewer(CheckboxTableViewer viewer, String propertyName, Control[] dependentControls) {
		viewers.put(propertyName, viewer);
		bind(viewer.getTable(), propertyName, dependentControls);
		viewer.addCheckStateListener(e -> set(propertyName, viewer.getCheckedElements()));
	}

	private void bind(Control control, String propertyName, Control[] dependentControls) {
		widgets.put(propertyName, control);
		if (dependentControls != null)
			dependents.put(propertyName, dependentControls);
		show(propertyName);
		enable(propertyName);
		control.addDisposeListener(e -> widgets.remove(propertyName));
	}

	private void set(String propertyName, Object value) {
		if (updating)
			return;
		updating = true;
		settingProperty = propertyName;
		try {
			dataModel.setProperty(propertyName, value);
		} finally {
			updating = false;
			settingProperty = null;
		}
	}

	private void show(String propertyName) {
		Widget w = widgets.get(propertyName);
		// the widget being typed in keeps its text; others follow the model (such as defaults derived from it)
		if (w == null || w.isDisposed() || propertyName.equals(settingProperty))
			return;
		boolean wasUpdating = updating;
		updating = true;
		try {
			if (viewers.containsKey(propertyName)) {
				Object v = dataModel.getProperty(propertyName);
				viewers.get(propertyName).setCheckedElements(v instanceof Object[] ? (Object[]) v : v instanceof Collection ? ((Collection<?>) v).toArray() : new Object[0]);
			} else if (w instanceof Combo) {
				Combo combo = (Combo) w;
				DataModelPropertyDescriptor[] values = dataModel.getValidPropertyDescriptors(propertyName);
				String[] items = new String[values.length];
				int selected = -1;
				Object value = dataModel.getProperty(propertyName);
				for (int i = 0; i < values.length; i++) {
					items[i] = values[i].getPropertyDescription();
					if (value != null && value.equals(values[i].getPropertyValue()))
						selected = i;
				}
				combo.setItems(items);
				combo.setData(propertyName, values);
				if (selected >= 0)
					combo.select(selected);
			} else if (w instanceof Button)
				((Button) w).setSelection(dataModel.getBooleanProperty(propertyName));
			else if (w instanceof Text && !((Text) w).getText().equals(dataModel.getStringProperty(propertyName)))
				((Text) w).setText(dataModel.getStringProperty(propertyName));
		} finally {
			updating = wasUpdating;
		}
	}

	private void enable(String propertyName) {
		Control c = widgets.get(propertyName);
		if (c == null || c.isDisposed())
			return;
		boolean enabled = dataModel.isPropertyEnabled(propertyName);
		c.setEnabled(enabled);
		for (Control d : dependents.getOrDefault(propertyName, new Control[0]))
			if (!d.isDisposed())
				d.setEnabled(enabled);
	}

	public void propertyChanged(DataModelEvent event) {
		String name = event.getPropertyName();
		if (!widgets.containsKey(name))
			return;
		Runnable r = () -> {
			if (event.getFlag() == DataModelEvent.ENABLE_CHG)
				enable(name);
			else
				show(name);
		};
		if (Display.getCurrent() != null)
			r.run();
		else
			Display.getDefault().asyncExec(r);
	}

	public void dispose() {
		dataModel.removeListener(this);
		widgets.clear();
		dependents.clear();
		viewers.clear();
	}
}
