/*
 * Static factory methods that create SWT controls and attach GridData, so that each control
 * occupies a given number of columns in a parent that uses GridLayout. Every method creates the
 * control in the passed parent, sets its text or style, builds the layout data and returns the
 * control for the caller to wire up. The class cannot be instantiated. Only the hyperlink factory
 * allocates anything beyond the widget: a FormToolkit that is freed through a dispose listener on
 * the parent.
 */
package com.ibm.jee.jpa.entity.config.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * UI parts for the jpa Entity Config UI
 */
public class UIPartsUtil {

    /**
     * Default constructor
     */
    private UIPartsUtil() {}

    /**
     * Answer a new check box button with the specified parent and text
     */
    public static Button createCheckBox(Composite group, String label, int span) {

        // SWT.LEFT aligns the box and text at the left; a horizontal span of, for example, 2 makes
        // the box cover two columns of the parent's grid.
        Button button = new Button(group, SWT.CHECK | SWT.LEFT);
        button.setText(label);
        GridData data = new GridData();
        data.horizontalSpan = span;
        button.setLayoutData(data);
        return button;
    }

    /**
     * Answer a new combo box with the specified parent and text
     * @param parent Composite
     * @param style int
     * @param span int
     * @return a new combo with the specified parent and text
     */
    public static Combo createCombo(Composite parent, int style, int span) {

        Combo combo = new Combo(parent, style);
        // HORIZONTAL_ALIGN_FILL with grabExcessHorizontalSpace lets the combo widen to take any
        // extra width the grid gives its columns.
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.grabExcessHorizontalSpace = true;
        data.horizontalSpan = span;
        combo.setLayoutData(data);
        return combo;
    }

    /**
     * Answer a composite of the specified columns and column span
     */
    public static Composite createComposite(Composite parent, int numColumns, int span) {

        Composite composite = new Composite(parent, SWT.NONE);
        // setGridLayout gives the new composite both a GridLayout and GridData, so it fills and
        // grabs space in its parent in both directions.
        setGridLayout(composite, numColumns, span);
        return composite;
    }

    /**
     * Answer a group wth the specified columns, column span and header text
     */
    public static Group createGroup(Composite parent, int numColumns, int span, String text) {

        Group group = new Group(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = numColumns;
        group.setLayout(layout);
        // The group fills the width and grabs extra horizontal space, stays at its natural height
        // at the top of the cell, and spans span columns by one row.
        GridData data = new GridData(SWT.FILL, SWT.TOP, true, false, span, 1);
        group.setLayoutData(data);
        group.setText(text);
        return group;
    }

    /**
     * Answer a new hyperlink with the specified link text, preceded by a spacer label
     * @param parent Composite
     * @param linkText String
     * @return a new hyperlink with the specified link text
     */
    public static Hyperlink createHyperLink(Composite parent, String linkText) {
        return createHyperLink(parent, linkText, true);
    }

    /**
     * Answer a new hyperlink with the specified link text
     * @param parent Composite
     * @param linkText String
     * @param userLeadingSpacer true to use a leading spacer; false otherwise
     * @return a new hyperlink with the specified link text
     */
    public static Hyperlink createHyperLink(Composite parent, String linkText, boolean userLeadingSpacer) {

        // Each call makes its own FormToolkit, which is disposed with the parent by the listener
        // registered below.
        final FormToolkit toolkit = new FormToolkit(parent.getDisplay());
        // Matching the parent's background keeps the hyperlink from showing the toolkit's own
        // background colour.
        toolkit.setBackground(parent.getBackground());
        if (userLeadingSpacer) {
            // The spacer label takes one grid cell, so in a two-column parent the link lands in
            // the second column beside it.
            new Label(parent, SWT.NONE);
        }

        final Hyperlink linkToHelp = toolkit.createHyperlink(parent, linkText, SWT.NONE);
        // VERTICAL_ALIGN_BEGINNING keeps the link at the top of its cell when its row is taller.
        linkToHelp.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

        // create a listener that will dispose the FormToolkit when the composite is disposed.
        DisposeListener listener = new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                toolkit.dispose();
            }
        };

        // register the listener
        parent.addDisposeListener(listener);

        return linkToHelp;
    }

    /**
     * Answer a label with the specified label text and column span
     */
    public static Label createLabel(Composite parent, String text, int span) {

        // SWT.WRAP lets long text break across lines; since the label does not grab extra space,
        // its width comes from the column it fills.
        Label label = new Label(parent, SWT.LEFT | SWT.WRAP);
        label.setText(text);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.horizontalSpan = span;
        data.grabExcessHorizontalSpace = false;
        label.setLayoutData(data);
        return label;
    }

    /**
     * Answer new multi-line text field with the specified parent and text
     */
    public static Text createMultiTextField(Composite parent, int span, int style, int heightHint) {

        // The caller's style bits are OR'ed with multi-line, border, wrap and vertical scroll,
        // which are always on; heightHint sets the preferred height in pixels, for example 60 for
        // a few lines.
        Text text = new Text(parent, style | SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        data.horizontalSpan = span;
        data.heightHint = heightHint;
        text.setLayoutData(data);
        return text;
    }

    /**
     * Answer a new button with the specified parent and text
     * @param parent Composite
     * @param label String
     * @param span int
     * @param expand boolean
     * @return a new button with the specified parent and text
     */
    public static Button createPushButton(Composite parent, String label, int span, boolean expand) {

        Button button = new Button(parent, SWT.PUSH);
        button.setText(label);
        // Starts as fill, top aligned, no grab, span columns by one row.
        GridData data = new GridData(SWT.FILL, SWT.TOP, false, false, span, 1);
        // With expand true, the button grabs extra horizontal space, fills it, and is centered
        // vertically.
        if (expand) {
            data.grabExcessHorizontalSpace = true;
            data.horizontalAlignment = GridData.FILL;
            data.verticalAlignment = GridData.CENTER;
        }
        button.setLayoutData(data);
        return button;
    }

    /**
     * Answer new radio button with the specified parent and text
     * @param parent Composite
     * @param label String
     * @param span int
     * @param selected boolean
     * @return a new radio button with the specified parent and text
     */
    public static Button createRadioButton(Composite parent, String label, int span, boolean selected) {

        Button button = new Button(parent, SWT.RADIO);
         button.setText(label);
        // The initial state is set here; SWT radio buttons in the same parent also deselect one
        // another when the user clicks one.
        button.setSelection(selected);
         GridData data = new GridData();
         data.horizontalSpan = span;
        button.setLayoutData(data);
        return button;
    }

    /**
     * Answer a separator control
     */
    public static Label createSeparator(Composite parent, int style, int span) {

        // The caller's style picks the orientation, for example SWT.HORIZONTAL for a line across
        // the span.
        Label sep = new Label(parent, SWT.SEPARATOR | style);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.horizontalSpan = span;
        sep.setLayoutData(data);
        return sep;
    }


    /**
     * Answer a table with the specified parent, selection style, column span, header state and lines state
     * @param parent Composite
     * @param selectionStyle int
     * @param span int
     * @param showHeader boolean
     * @param showLines boolean
     * @return a table with the specified parent, selection style, column span, header state and lines state
     */
    public static Table createTable(Composite parent, int selectionStyle, int span, boolean showHeader,
                    boolean showLines) {

        // FILL_BOTH lets the table fill its cell in both directions, and FULL_SELECTION highlights
        // the whole row. The caller's selection style, such as SWT.SINGLE or SWT.MULTI, is
        // combined with the fixed border and scroll bits.
        Table table = new Table(parent, selectionStyle | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = span;
        table.setLayoutData(gridData);
        table.setLinesVisible(showLines);
        table.setHeaderVisible(showHeader);
        return table;
    }

    /**
     * Answer new text field with specified parent and text
     * @param parent Composite
     * @param span int
     * @return a new text field with specified parent, style text
     */
    public static Text createTextField(Composite parent, int span) {

        // A single-line bordered field that stretches across span columns and takes any extra
        // width.
        Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        data.horizontalSpan = span;
        text.setLayoutData(data);
        return text;
    }

    /**
     * Answer a new toggle button with the specified parent and text
     * @param parent Composite
     * @param label String
     * @param span int
     * @param selected boolean
     * @return a new toggle button with the specified parent and text
     */
    public static Button createToggleButton(Composite parent, String label, int span, boolean selected) {

        Button button = new Button(parent, SWT.TOGGLE);
        // A null label is skipped, leaving the toggle without text.
        if (label != null) {
            button.setText(label);
        }
        button.setSelection(selected);
        GridData data = new GridData();
        data.horizontalSpan = span;
        button.setLayoutData(data);
        return button;
    }

    /**
     * Set the grid layout for the composite.
     * @param composite Composite
     * @param numColumns int
     * @param span int
     */
    private static void setGridLayout(Composite composite, int numColumns, int span) {

        GridLayout layout = new GridLayout();
        layout.numColumns = numColumns;
        // Margins of 1 pixel replace the GridLayout default of 5, so nested composites add little
        // padding.
        layout.marginHeight = 1;
        layout.marginWidth = 1;
        composite.setLayout(layout);
        // The composite fills and grabs space both ways, so it takes leftover room in its parent.
        GridData data = new GridData(GridData.FILL_BOTH);
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        data.horizontalSpan = span;
        composite.setLayoutData(data);
    }
}
