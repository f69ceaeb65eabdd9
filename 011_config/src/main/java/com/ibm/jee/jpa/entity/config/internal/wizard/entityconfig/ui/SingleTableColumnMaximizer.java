/*
 * Keeps a table's first column as wide as the table's visible client area. The constructor
 * subscribes to the table's resize and dispose events, and on disposal the same object
 * unsubscribes itself from both.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Widget;

public class SingleTableColumnMaximizer implements DisposeListener, Listener {

	public SingleTableColumnMaximizer(Table table) {
		super();
		table.addListener(SWT.Resize, this);
		table.addDisposeListener(this);
	}
	
	public void handleEvent(Event event) {
		final Widget w = event.widget;
		if (w instanceof Table) {
			final Table t = (Table) w;
			if (t.getColumnCount() > 0){			
				final TableColumn tc = t.getColumn(0);
				// Only column 0 is sized, to the whole client width, so any other columns end up
				// outside the visible area; a table with no columns is left alone.
				tc.setWidth(t.getClientArea().width);
			}
		}	
	}

	public void widgetDisposed(DisposeEvent e) {
		// Both listeners are removed through the disposed widget, so the table no longer holds a
		// reference to this object.
		e.widget.removeListener(SWT.Resize, this);
		e.widget.removeDisposeListener(this);		
	}
	
	
}
