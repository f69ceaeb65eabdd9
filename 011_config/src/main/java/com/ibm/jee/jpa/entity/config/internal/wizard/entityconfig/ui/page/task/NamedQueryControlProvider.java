/*
 * Builds a wizard page section that lists an entity's named JPQL queries in a sorted table.
 * Buttons add, edit and remove queries, or restore generated defaults, and a text area shows the
 * selected query's statement. The entity comes from the data model property
 * "IJpaEntityConfigDataModelProperties.userSelection". Each button handler reads that entity's
 * query list, changes it, stores it back with setNamedQueries, and resets the viewer input.
 * Default queries are one unfiltered SELECT plus one filtered query for each attribute whose
 * mapping key is not in IGNORE_TYPES. getContents must run before the handlers, because it creates
 * the viewer and registers this as the data model listener that dispose removes.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.page.task;

import com.ibm.jee.jpa.entity.config.internal.model.JpaAttributeImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaNamedQueryImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaOrderedAttributeImpl;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.util.EntityModificationUtil;
import com.ibm.jee.jpa.entity.config.internal.util.InternalJpaSearchUtil;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.provider.NamedQueryContentProvider;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.provider.NamedQueryLabelProvider;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.SingleTableColumnMaximizer;
import com.ibm.jee.jpa.entity.config.launcher.AddEditNamedQueryDialogLauncher;
import com.ibm.jee.jpa.entity.config.model.IJpaNamedQuery;
import com.ibm.jee.jpa.entity.config.util.UIPartsUtil;
import com.ibm.jee.jpa.entity.config.wizard.base.ui.task.AbstractControlProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jpt.jpa.core.context.ManyToOneMapping;
import org.eclipse.jpt.jpa.core.context.OneToOneMapping;
import org.eclipse.jpt.jpa.core.context.PersistentAttribute;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wst.common.frameworks.datamodel.DataModelEvent;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelListener;

/*
 * Methods control provider, for adding permanent named query methods to the entity bean
 */
@SuppressWarnings("restriction")
public class NamedQueryControlProvider extends AbstractControlProvider 
implements IDataModelListener, ISelectionChangedListener {

	/**
	 * Width hint in pixels shared by the heading label, the query table and the statement text
	 * field, so the three line up.
	 */
	private static final int TABLE_WIDTH = 260;

	private static final String EMPTY = ""; //$NON-NLS-1$

	private TableViewer viewer;

	private Button addButton;
	private Button editButton;
	private Button removeButton;
	private Button defaultButton;

	private Text queryText;

	private static final String GETTER_PREFIX = "get"; //$NON-NLS-1$
	/*
	 * Attributes with these mapping types get no generated filter query.
	 */
	private static final String[] IGNORE_TYPES = { "embedded", "embeddedId", "manyToMany", "oneToMany", "transient" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	/**
	 * JPQL keywords and symbols; the builders below join them with single spaces.
	 */
	private static final String QUERY_DESCENDING = "DESC"; //$NON-NLS-1$
	private static final String QUERY_FILTER_NAMED_IDENTIFIER = ":"; //$NON-NLS-1$
	private static final String QUERY_FROM = "FROM"; //$NON-NLS-1$
	private static final String QUERY_NAME_FILTERED = "By"; //$NON-NLS-1$
	private static final String QUERY_OPERATOR_AND = "AND"; //$NON-NLS-1$
	private static final String QUERY_OPERATOR_EQUALS = "="; //$NON-NLS-1$
	private static final String QUERY_ORDERBY = "ORDER BY"; //$NON-NLS-1$
	private static final String QUERY_SELECT = "SELECT"; //$NON-NLS-1$
	private static final String QUERY_WHERE = "WHERE"; //$NON-NLS-1$

	/**
	 * A null or empty filter returns the query unchanged, so callers pass null for unfiltered
	 * queries; otherwise " WHERE " and the filter are appended.
	 */
	private static String addFiltersToQuery(String query, String filter) {
		if (filter == null || filter.length() == 0) {
			return query;
		}
		return query + ' ' + QUERY_WHERE + ' ' + filter;
	}

	/**
	 * With variable v and order-bys [name ascending, age descending], the loop yields query + "
	 * ORDER BY v.name, v.age DESC". Ascending adds no keyword, and a comma goes before every term
	 * but the first.
	 */
	private static String addOrderBysToQuery(String query, String entityVariableName, List<JpaOrderedAttributeImpl> orderBys) {
		if (orderBys == null || orderBys.size() == 0) {
			return query;
		}
		String ret = query + ' ' + QUERY_ORDERBY;
		for (int i=0; i < orderBys.size(); i++) {
			JpaOrderedAttributeImpl attribute = orderBys.get(i);
			String columnName = attribute.getAttributeName();
			String order = null;
			JpaNamedQueryImpl.NAMED_QUERY_ORDER_TYPE intOrder = attribute.getOrdering();
			if (intOrder.equals(JpaNamedQueryImpl.NAMED_QUERY_ORDER_TYPE.DESCENDING)) {
				order = QUERY_DESCENDING;
			}
			if (i != 0) {
				ret += ',';
			}
			ret += ' ' + entityVariableName + '.' + columnName;
			if (order != null) {
				ret += ' ' + order;
			}
		}
		return ret;
	}

	/**
	 * Builds the query named "get" + short entity name + "By" + capitalizeFirst(attribute name),
	 * filtered by equality on that attribute. For oneToOne or manyToOne attributes, the filter
	 * uses each primary key of the target entity as a path such as customer.id. Any other
	 * attribute is compared directly.
	 */
	private static JpaNamedQueryImpl createDefaultNamedQuery(JpaEntityImpl sourceEntity, JpaAttributeImpl att) {
		String entityName = sourceEntity.getShortName();
		String specifiedEntityName = sourceEntity.getSpecifiedName();
		List<String> attributeNames = new ArrayList<String>();
		JpaEntityImpl targetEntity = null;
		if ((att.getMappingKey() != null) && att.getMappingKey().equals("oneToOne")) { //$NON-NLS-1$
			String entity = ((OneToOneMapping)att.getAttribute().getMapping()).getTargetEntity();
			targetEntity = InternalJpaSearchUtil.getEntityImplByFullyQualifiedName(att.getProject(), entity, false);
		}
		else if ((att.getMappingKey()!= null) && att.getMappingKey().equals("manyToOne")) { //$NON-NLS-1$
			String entity = ((ManyToOneMapping)att.getAttribute().getMapping()).getTargetEntity();
			targetEntity = InternalJpaSearchUtil.getEntityImplByFullyQualifiedName(
					att.getAttribute().getJpaProject().getProject(), entity, false);
		}
		// If the target entity can't be found, or the mapping is not one of the two relational
		// kinds, the attribute itself is filtered on.
		if (targetEntity != null) {
			// A target entity with no primary key attributes leaves attributeNames empty, so the
			// filter stays "" and the query comes out unfiltered.
			List<JpaAttributeImpl> primaryKeys = targetEntity.getPrimaryKeyAttributeImpls();
			for (JpaAttributeImpl key : primaryKeys) {
				attributeNames.add(att.getAttributeName() + '.' + key.getAttributeName());
			}
		}
		else {
			attributeNames.add(att.getAttributeName());	
		}
		String getterAttributeName = att.getAttributeName();
		// Dots are turned into underscores so the attribute part of the query name holds no path
		// separator.
		if (getterAttributeName.indexOf('.') != -1) {
			getterAttributeName = getterAttributeName.replace('.', '_');
		}
		String queryName = GETTER_PREFIX + entityName + QUERY_NAME_FILTERED + 
		EntityModificationUtil.capitalizeFirst(getterAttributeName);
		String entityVariable = EntityModificationUtil.getEntityQueryVariableName(specifiedEntityName);
		String filter = ""; //$NON-NLS-1$
		// AND goes before every term but the first. With keys k1 and k2 on attribute a, the filter
		// is "v.a.k1 = :a_k1 AND v.a.k2 = :a_k2", with each parameter name passed through
		// legalizeJavaIdentifier.
		int count = 0;
		for (String attribute : attributeNames) {
			if (count > 0) {
				filter += ' ' + QUERY_OPERATOR_AND + ' ';
			}
			filter += entityVariable + '.' + attribute + ' ' + QUERY_OPERATOR_EQUALS + 
			' ' + QUERY_FILTER_NAMED_IDENTIFIER + EntityModificationUtil.legalizeJavaIdentifier(attribute.replace('.', '_'));
			count++;
		}
		// The FROM clause uses the specified entity name, while the query name uses the short
		// name. No order-bys are passed, so no ORDER BY clause is added.
		String query = createQuery(specifiedEntityName, null, filter);
		return new JpaNamedQueryImpl(sourceEntity, queryName, query);
	}

	/**
	 * Produces "SELECT v FROM Name v", where v comes from getEntityQueryVariableName. It then
	 * appends WHERE before ORDER BY, the order JPQL needs. Null filters or order-bys leave out
	 * their clause.
	 */
	public static String createQuery(String entityName, List<JpaOrderedAttributeImpl> orderBys, String filters) {
		String entityVariableName = EntityModificationUtil.getEntityQueryVariableName(entityName);
		String query = QUERY_SELECT + ' ' + entityVariableName + ' ' + QUERY_FROM + ' ' + entityName + ' ' + entityVariableName;
		query = addFiltersToQuery(query, filters);
		query = addOrderBysToQuery(query, entityVariableName, orderBys);				 
		return query;
	}

	/**
	 * The first entry is always the unfiltered query named "get" + short name. Then comes one
	 * filtered query per attribute, in the entity's attribute order, skipping the mapping kinds in
	 * IGNORE_TYPES.
	 */
	public static List<JpaNamedQueryImpl> getDefaultQueryList(JpaEntityImpl entity) {

		ArrayList<JpaNamedQueryImpl> defaultQueries = new ArrayList<JpaNamedQueryImpl>();

		String entityName = entity.getShortName();
		String specifiedEntityName = entity.getSpecifiedName();
		String queryName = GETTER_PREFIX + entityName;

		String query = createQuery(specifiedEntityName, null, null);
		defaultQueries.add(new JpaNamedQueryImpl(entity, queryName, query));

		List<JpaAttributeImpl> attributesList = entity.getAttributeImpls();

		for (Iterator it = attributesList.iterator(); it.hasNext(); ) {
			JpaAttributeImpl att = (JpaAttributeImpl)it.next();
			PersistentAttribute jpAtt = att.getAttribute();
			String attributeType = jpAtt.getMappingKey();
			// An attribute whose mapping key is null is not ignored and still gets a filtered
			// query.
			if (!shouldIgnoreAttribute(attributeType)) {
				defaultQueries.add(createDefaultNamedQuery(entity, att));
			}
		}
		return defaultQueries;
	}

	/*
	 * Determine whether an attribute of a certain type should be ignored.
	 */
	private static boolean shouldIgnoreAttribute(String attributeType) {
		// A null type never matches an entry, so it yields false.
		for (String ignoreType : IGNORE_TYPES) {
			if (attributeType != null && attributeType.equals(ignoreType)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void dispose() {
		super.dispose();

		// The model is checked because dispose may run when getContents never registered the
		// listener.
		if (model != null) {
			model.removeListener(this);
		}
	}

	@Override
	public Composite getContents(Composite parent) {

		// This listener is removed in dispose. Calling getContents twice would register it twice.
		model.addListener(this);

		final Shell shell = parent.getShell();

		// Two columns: the table on the left and the button column on the right. The heading label
		// and the statement field span both.
		Composite area = UIPartsUtil.createComposite(parent, 2 , 1);

		Label createLabel = UIPartsUtil.createLabel(area, Messages.QueryMethodsControlProvider_0, 2);
		GridData labelData = new GridData(0);
		labelData.horizontalSpan = 2;
		labelData.grabExcessHorizontalSpace = true;
		labelData.horizontalAlignment = SWT.FILL;
		labelData.widthHint = TABLE_WIDTH;
		createLabel.setLayoutData(labelData);

		Composite methodsComposite = UIPartsUtil.createComposite(area, 1, 1);

		Table table = UIPartsUtil.createTable(methodsComposite, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER, 1, false, false);
		GridData data = (GridData) table.getLayoutData();
		data.grabExcessVerticalSpace = true;
		data.verticalAlignment = SWT.FILL;
		data.widthHint = TABLE_WIDTH;
		table.setLayoutData(data);
		TableLayout layout = new TableLayout();
		TableColumn column = new TableColumn(table, SWT.NONE);
		column.setText(Messages._UI_Named_Query_Task);
		// A single weighted column, so the query name column fills the table width.
		layout.addColumnData(new ColumnWeightData(1, true));
		viewer = new TableViewer(table);
		viewer.setLabelProvider(new NamedQueryLabelProvider());
		viewer.setContentProvider(new NamedQueryContentProvider());
		// Rows sort ascending by query name. When the first argument's name is null, that element
		// is reported as smaller.
		viewer.setSorter(new ViewerSorter() {
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				if (((JpaNamedQueryImpl)e1).getQueryName() == null) {
					return -1;
				}
				return ((JpaNamedQueryImpl)e1).getQueryName().compareTo(((JpaNamedQueryImpl)e2).getQueryName());
			}
		});

		// The viewer input is the entity's own JpaNamedQueryImpl list. The handlers change that
		// list and set it again as input.
		List <JpaNamedQueryImpl> namedQueries = ((JpaEntityImpl)model.getProperty(
				"IJpaEntityConfigDataModelProperties.userSelection")).getNamedQueryImpls(); //$NON-NLS-1$
		viewer.setInput(namedQueries);
		new SingleTableColumnMaximizer(table);
		table.setLayout(layout);
		table.layout(true);

		Composite buttonsComposite = UIPartsUtil.createComposite(area, 1, 1);
		data = (GridData) buttonsComposite.getLayoutData();
		data.grabExcessHorizontalSpace = false;
		buttonsComposite.setLayoutData(data);

		addButton = UIPartsUtil.createPushButton(buttonsComposite, Messages._UI_Add, 1, false);
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleAddButton(shell);
			}
		});

		editButton = UIPartsUtil.createPushButton(buttonsComposite, Messages._UI_Edit, 1, false);
		editButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleEditButton(shell);
			}
		});

		removeButton = UIPartsUtil.createPushButton(buttonsComposite, Messages._UI_Remove, 1, false);
		removeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleRemoveButton();
			}
		});

		// An empty label puts a gap between the Remove button and the Restore button.
		UIPartsUtil.createLabel(buttonsComposite, EMPTY, 1);

		defaultButton = UIPartsUtil.createPushButton(buttonsComposite, Messages.Restore, 1, false);
		defaultButton.setToolTipText(Messages.RestoreDefaultQuery);
		defaultButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleDefaultButton(shell);
			}
		});

		UIPartsUtil.createLabel(area, Messages._UI_Query_Statement, 2);
		queryText = UIPartsUtil.createMultiTextField(area, 2, 8, 35);
		labelData = (GridData) queryText.getLayoutData();
		labelData.grabExcessHorizontalSpace = true;
		labelData.horizontalAlignment = SWT.FILL;
		labelData.widthHint = TABLE_WIDTH;
		queryText.setLayoutData(labelData);

		// The selection listener is added only after queryText exists, because selectionChanged
		// writes into it. setInitialSelection then selects the first sorted row, which fills the
		// statement field.
		viewer.addSelectionChangedListener(this);

		setInitialSelection();
		return area;
	}

	/**
	 * Starts a new query with an empty name and a base SELECT built from the short entity name.
	 * Only when the dialog's launch returns 0 is the query rebuilt from its parts, appended,
	 * stored on the entity and selected. Any other result leaves the list untouched.
	 */
	public void handleAddButton(Shell shell) {

		JpaEntityImpl entity = (JpaEntityImpl)model.getProperty(
				"IJpaEntityConfigDataModelProperties.userSelection"); //$NON-NLS-1$
		List<JpaNamedQueryImpl> namedQueries = entity.getNamedQueryImpls();

		JpaNamedQueryImpl newNamedQuery = new JpaNamedQueryImpl(entity, EMPTY, 
				createQuery(entity.getShortName(), null, null));

		AddEditNamedQueryDialogLauncher launcher = new AddEditNamedQueryDialogLauncher(shell, entity, newNamedQuery, true);
		if (launcher.launch() == 0) {
			newNamedQuery.rebuildQueryValueFromParts();
			namedQueries.add(newNamedQuery);
			entity.setNamedQueries(namedQueries);
			viewer.setInput(namedQueries);
			viewer.refresh();
			viewer.setSelection(new StructuredSelection(newNamedQuery), true);
		}
	}

	public void handleDefaultButton(Shell shell) {

		JpaEntityImpl entity = (JpaEntityImpl)model.getProperty(
				"IJpaEntityConfigDataModelProperties.userSelection"); //$NON-NLS-1$
		List<JpaNamedQueryImpl> namedQueries = entity.getNamedQueryImpls();
		// Confirmation is asked only when queries already exist, since restoring replaces the
		// whole list and discards user queries. An empty list is restored without a prompt.
		boolean prompt = !namedQueries.isEmpty();
		boolean proceed = true;

		if (prompt) {
			MessageBox messageBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			messageBox.setText(Messages.RestoreDefaultQuery);
			messageBox.setMessage(Messages._Default_Query_Warning);
			proceed = messageBox.open() == SWT.YES;
		}

		if (proceed) {
			List<JpaNamedQueryImpl> defaultQueries = getDefaultQueryList(entity);
			entity.setNamedQueries(defaultQueries);
			viewer.setInput(defaultQueries);
			viewer.refresh();
			setInitialSelection();
		}
	}

	/**
	 * Edits only the first selected query, and does nothing for an empty selection. The same
	 * object is reselected after a 0 result, so the statement field shows its updated value.
	 */
	public void handleEditButton(Shell shell) {

		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();;
		if (selection != null && !selection.isEmpty()) {
			JpaEntityImpl entity = (JpaEntityImpl)model.getProperty(
					"IJpaEntityConfigDataModelProperties.userSelection"); //$NON-NLS-1$
			JpaNamedQueryImpl selectedQuery = (JpaNamedQueryImpl)selection.getFirstElement();

			AddEditNamedQueryDialogLauncher launcher = new AddEditNamedQueryDialogLauncher(shell, entity, selectedQuery, false);
			if (launcher.launch() == 0) {
				viewer.setInput(entity.getNamedQueryImpls());
				viewer.refresh();
				viewer.setSelection(new StructuredSelection(selectedQuery), true);
			}
		}
	}

	/**
	 * Removes every selected query from the entity's list, matching each with List.remove, then
	 * stores the list and resets the viewer.
	 */
	public void handleRemoveButton() {
		JpaEntityImpl entity = (JpaEntityImpl)model.getProperty(
				"IJpaEntityConfigDataModelProperties.userSelection"); //$NON-NLS-1$
		List<JpaNamedQueryImpl> namedQueries = entity.getNamedQueryImpls();
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();;
		if (selection != null) {
			List selectedQueries = selection.toList();
			for (Iterator iter = selectedQueries.iterator(); iter.hasNext();) {
				JpaNamedQueryImpl selectedMethod = (JpaNamedQueryImpl)iter.next();
				namedQueries.remove(selectedMethod);
			}
			entity.setNamedQueries(namedQueries);
			viewer.setInput(namedQueries);
			viewer.refresh();
		}
		// Runs even with no selection, so the first row is selected again after any removal.
		setInitialSelection();
	}

	@Override
	public void propertyChanged(DataModelEvent event) {

		// Reacts only to value changes of the selected entity, and only once getContents has
		// created the viewer. A null entity shows an empty table.
		if (event.getPropertyName().equals("IJpaEntityConfigDataModelProperties.userSelection") && //$NON-NLS-1$
				(event.getFlag() == DataModelEvent.VALUE_CHG) && viewer != null) {
			JpaEntityImpl entity = (JpaEntityImpl)model.getProperty(
					"IJpaEntityConfigDataModelProperties.userSelection"); //$NON-NLS-1$
			if (entity != null) {
				List<IJpaNamedQuery> namedQueries = entity.getNamedQueries();
				viewer.setInput(namedQueries);
			}
			else {
				viewer.setInput(new ArrayList<IJpaNamedQuery>());
			}
			viewer.refresh();
		}
	}

	/**
	 * Shows the statement of the first selected query. The field is cleared when nothing is
	 * selected or the query value is null. A disposed or not-yet-created text field stops it
	 * early.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		if (queryText == null || queryText.isDisposed()) {
			return;
		}
		Object source = event.getSource();
		if (source.equals(viewer)) {
			IStructuredSelection selection = (IStructuredSelection) event.getSelection();
			JpaNamedQueryImpl selectedMethod = (JpaNamedQueryImpl)selection.getFirstElement();
			if (selectedMethod == null) {
				queryText.setText(EMPTY);
			}  
			else if (selectedMethod.getQueryValue() != null) {
				queryText.setText(selectedMethod.getQueryValue());
			}
			else {
				queryText.setText(EMPTY);
			}
		}
	}

	private void setInitialSelection() {
		if (viewer != null) {
			// getElementAt(0) is the first row in sorted order. An empty table leaves the
			// selection unchanged.
			Object firstMethod = viewer.getElementAt(0);
			if (firstMethod != null) {
				StructuredSelection selection = new StructuredSelection(firstMethod);
				viewer.setSelection(selection);
			}
		}
	}
}
