/*
 * Dialog for creating or editing one JPA named query. All editing happens on tempNamedQuery, a
 * copy of the given query; only okPressed writes its name and value back to the original. Three
 * tab pages (result attributes, filter, order by) are built on that same copy and get this dialog
 * as their IQueryChangedListener. When a page changes the query, queryChanged puts the new text
 * into the statement field. When the user edits the statement, the copy is updated and every page
 * is refreshed, on focus loss, Enter or a tab switch. validate checks the name is non-empty and
 * not a duplicate, checks the statement is non-empty, and enables OK only when all checks pass.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query;

import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaNamedQueryImpl;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.util.EntityModificationUtil;
import com.ibm.jee.jpa.entity.config.util.UIPartsUtil;

import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class AddEditNamedQueryDialog extends TitleAreaDialog implements IQueryChangedListener {

	private static final String GETTER_PREFIX = "get"; //$NON-NLS-1$

	/**
	 * Working copy that every page and listener changes; originalNamedQuery is left alone until
	 * OK.
	 */
	private final JpaNamedQueryImpl tempNamedQuery;

	private final JpaNamedQueryImpl originalNamedQuery;

	private final JpaEntityImpl entity;

	private ResultAttributesPage resultAttributes;
	private FilterPage filter;
	private OrderByPage orderBy;

	private Text queryNameText;

	private Text queryValueText;

	private TabItem resultColumnTab;

	private TabItem filterTab;

	private TabItem orderTab;

	private final boolean isAdd;

	private String initialQueryName;

	/**
	 * Names the query may not take. In edit mode the query's own starting name is removed from it
	 * in the constructor.
	 */
	private final Set<String> existingQueryNames;

	private final String duplicateQueryMessage;

	private final String title;

	private final String description;

	public AddEditNamedQueryDialog(
			final Shell parent, String title, String description,final Image titleImage, final JpaEntityImpl entity,
			final Set<String> duplicateQueryNames, final JpaNamedQueryImpl query, String duplicateQueryMessage, boolean isAdd) {
		super(parent);
		this.title = title;
		this.description = description;
		this.existingQueryNames = duplicateQueryNames;
		this.duplicateQueryMessage = duplicateQueryMessage;
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.TITLE | SWT.CLOSE);
		setTitleImage(titleImage);
		this.isAdd = isAdd;
		this.originalNamedQuery = query;
		// query must not be null; its current name and value seed the copy.
		tempNamedQuery = new JpaNamedQueryImpl(entity, originalNamedQuery.getQueryName(), originalNamedQuery.getQueryValue());
		this.entity = entity;
		// The removal acts on the set object passed in, so the caller's set loses the query's own
		// name. Keeping an unchanged name in edit mode is therefore never flagged as a duplicate.
		if (!isAdd) {
			initialQueryName = tempNamedQuery.getQueryName();
			this.existingQueryNames.remove(initialQueryName);
		} else {
			// In add mode the starting name comes from EntityModificationUtil, given "get" plus
			// the entity's short name and the existing names. For an entity with short name Order,
			// the seed is "getOrder".
			final String queryName = EntityModificationUtil.getUniqueDataName(GETTER_PREFIX + entity.getShortName(),
					this.existingQueryNames.toArray(new String[0]));
			tempNamedQuery.setQueryName(queryName);
			initialQueryName = queryName;
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText(title);
		setTitle(title);
		setMessage(description);

		Composite area = UIPartsUtil.createComposite(parent, 2, 1);
		GridLayout layout = (GridLayout) area.getLayout();
		layout.marginHeight = 1;
		layout.marginWidth = 4;
		UIPartsUtil.createSeparator(area, SWT.HORIZONTAL, 2);

		final TabFolder tabFolder = new TabFolder(area, SWT.NONE);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.grabExcessHorizontalSpace = true;
		data.widthHint = 350;
		data.horizontalSpan = 2;
		tabFolder.setLayoutData(data);

		resultColumnTab = new TabItem(tabFolder, SWT.NONE);
		resultColumnTab.setText(Messages._UI_Result_Attributes);
		resultColumnTab.setToolTipText(Messages._UI_Result_Attributes);
		resultColumnTab.setControl(getResultColumnComposite(tabFolder));

		filterTab = new TabItem(tabFolder, SWT.NONE);
		filterTab.setText(Messages._UI_Filter_Results);
		filterTab.setToolTipText(Messages._UI_Filter_Results);
		filterTab.setControl(getFilterComposite(tabFolder));

		orderTab = new TabItem(tabFolder, SWT.NONE);
		orderTab.setText(Messages._UI_Order_By_Task);
		orderTab.setToolTipText(Messages._UI_Order_By_Task);
		orderTab.setControl(getOrderByComposite(tabFolder));

		tabFolder.setSelection(0);
		// The statement text is copied into the working query before the page refresh, so the page
		// just shown sees edits the user has not yet committed by focus loss or Enter.
		tabFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				tempNamedQuery.setQueryValue(queryValueText.getText());
				if (event.item == resultColumnTab) {
					if (resultAttributes != null) {
						resultAttributes.refresh();
					}
				} else if (event.item == filterTab) {
					if (filter != null) {
						filter.refresh();
					}
				} else if (event.item == orderTab) {
					if (orderBy != null) {
						orderBy.refresh();
					}
				}
				validate();
			}
		});

		Group queryGroup = UIPartsUtil.createGroup(area, 3, 2, Messages._UI_Query_Statement);

		UIPartsUtil.createLabel(queryGroup, Messages._UI_Query_Name, 1);
		int span = 2;
		queryNameText = UIPartsUtil.createTextField(queryGroup, 2);
		// Every keystroke in the name field updates the working query and revalidates, so the OK
		// button follows the typed name at once.
		queryNameText.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				Text widget = (Text) e.getSource();
				if (tempNamedQuery != null) {
					tempNamedQuery.setQueryName(widget.getText());
				}
				validate();
			}
		});
		queryValueText = UIPartsUtil.createMultiTextField(queryGroup, 3, SWT.NONE, 50);
		data = (GridData) queryValueText.getLayoutData();
		data.widthHint = 350;

		queryValueText.addFocusListener(new FocusListener() {

		public void focusGained(FocusEvent e) {
		}

		public void focusLost(FocusEvent e) {
		Text widget = (Text) e.getSource();
		// The pages are refreshed only when the text really differs from the stored value; leaving
		// the field unchanged does not rebuild the pages.
		if ((tempNamedQuery != null)
				&& !widget.getText().equals(tempNamedQuery.getQueryValue())) {
			tempNamedQuery.setQueryValue(widget.getText());
			if (resultAttributes != null) {
					resultAttributes.refresh();
				}
		if (filter != null) {
				    filter.refresh();
				}
		if (orderBy != null) {
				    orderBy.refresh();
				}
		  }
		validate();
		}
		});

		// Enter in the statement field pushes the text into the working query and refreshes all
		// three pages, the same as losing focus but without the check for a change.
		queryValueText.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				Text widget = (Text) e.getSource();
				if ((widget != null)
						&& (e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR)) {
					tempNamedQuery.setQueryValue(widget.getText());
					if (resultAttributes != null) {
						resultAttributes.refresh();
					}
					if (filter != null) {
						filter.refresh();
					}
					if (orderBy != null) {
						orderBy.refresh();
					}
					validate();
				}
			}
		});

		// Both text fields must exist before this runs. queryValueText.setText also fires no
		// listener that refreshes the pages, since only focus, key and tab events do that.
		setInitialValues();
		return area;

	}

	/**
	 * The page is created once on first call and then reused. It shares entity and tempNamedQuery
	 * and reports changes back through this dialog. The same holds for the other two page getters.
	 */
	private Composite getFilterComposite(Composite parent) {
		if (filter == null) {
			filter = new FilterPage(parent, entity, tempNamedQuery, this);

		}
		return filter.getContents();
	}

	private Composite getOrderByComposite(Composite parent) {
		if (orderBy == null) {
			orderBy = new OrderByPage(parent, entity, tempNamedQuery, this);

		}
		return orderBy.getContents();
	}

	private Composite getResultColumnComposite(Composite parent) {
		if (resultAttributes == null) {
			resultAttributes = new ResultAttributesPage(parent, entity, tempNamedQuery, this);

		}
		return resultAttributes.getContents();

	}

	@Override
	protected void okPressed() {
		// super.okPressed closes the dialog, but the fields are still reachable, so the working
		// values are then copied onto the original query.
		super.okPressed();
		originalNamedQuery.setQueryName(tempNamedQuery.getQueryName());
		originalNamedQuery.setQueryValue(tempNamedQuery.getQueryValue());
	}

	/**
	 * Called by a page after it changes the working query. Setting the text fires no refresh
	 * listener, so the pages are not refreshed again in a loop.
	 */
	public void queryChanged() {
		queryValueText.setText(tempNamedQuery.getQueryValue());
		validate();
	}

	private void setInitialValues() {
		if ((null != queryNameText)) {
			queryNameText.setText(tempNamedQuery.getQueryName());
		}
		queryValueText.setText(tempNamedQuery.getQueryValue());
		validate();

	}

	private boolean validate() {
		// getButton returns null until the button bar exists. In JFace that bar is built after
		// createDialogArea, so this check does nothing during the initial setup.
		if (getButton(IDialogConstants.OK_ID) != null) {
			String queryName = queryNameText.getText();
			if (queryName == null || queryName.length() < 1) {
				setErrorMessage(Messages._UI_Valication_No_Query_Name);
				getButton(IDialogConstants.OK_ID).setEnabled(false);
				return false;
			}
			// A name matching an entry fails in add mode, or when it differs from the starting
			// name. Example: editing "getA" into "getB" while "getB" is in the set disables OK
			// with the duplicate message.
			for(String invalidName: existingQueryNames){
				// Check for duplicate name
				if (queryName.equals(invalidName)
						&& (isAdd || initialQueryName == null || !initialQueryName.equals(queryName))) {
					setErrorMessage(NLS.bind(duplicateQueryMessage, queryName));
					getButton(IDialogConstants.OK_ID).setEnabled(false);
					return false;
				}
			}
			// An empty statement also blocks OK, even when the name is valid.
			String query = queryValueText.getText();
			if(query == null || query.length()< 1){
				setErrorMessage(Messages.AddEditMethodDialog_0);
				getButton(IDialogConstants.OK_ID).setEnabled(false);
				return false;
			}
			getButton(IDialogConstants.OK_ID).setEnabled(true);
			setErrorMessage(null);
			// With no error, the title message switches back to the add or edit prompt, replacing
			// any earlier error text.
			if (isAdd) {
				setMessage(Messages._UI_Add_Method_Message);
			} else {
				setMessage(Messages._UI_Edit_Method_Message);
			}
		}

		return true;

	}

}
