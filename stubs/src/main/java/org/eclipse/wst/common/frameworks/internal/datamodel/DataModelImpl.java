/* Stand-in for outside code (WTP data model): the data model over its provider. A property not set holds the
 * provider's default; properties of nested models are read and set through the parent; events of nested models
 * reach the parent's listeners. */
package org.eclipse.wst.common.frameworks.internal.datamodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.frameworks.datamodel.DataModelEvent;
import org.eclipse.wst.common.frameworks.datamodel.DataModelPropertyDescriptor;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelListener;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

public final class DataModelImpl implements IDataModel, IDataModelListener {
	private final IDataModelProvider provider;
	private final Set<String> baseProperties;
	private final Map<String, Object> values = new HashMap<>();
	private final Map<String, IDataModel> nested = new LinkedHashMap<>();
	private final List<IDataModelListener> listeners = new CopyOnWriteArrayList<>();

	public DataModelImpl(IDataModelProvider provider) {
		this.provider = provider;
		provider.setDataModel(this);
		Set<String> names = provider.getPropertyNames();
		this.baseProperties = names == null ? new LinkedHashSet<>() : new LinkedHashSet<>(names);
		provider.init();
	}

	public String getID() {
		return provider.getID();
	}

	public Set<String> getBaseProperties() {
		return baseProperties;
	}

	public Collection<String> getAllProperties() {
		Set<String> all = new LinkedHashSet<>(baseProperties);
		for (IDataModel m : nested.values())
			all.addAll(m.getAllProperties());
		return all;
	}

	public boolean isBaseProperty(String propertyName) {
		return baseProperties.contains(propertyName);
	}

	public boolean isProperty(String propertyName) {
		return owner(propertyName) != null;
	}

	/** The model (this or a nested one) that has the property, or null. */
	private DataModelImpl owner(String propertyName) {
		if (baseProperties.contains(propertyName))
			return this;
		for (IDataModel m : nested.values()) {
			DataModelImpl o = m instanceof DataModelImpl ? ((DataModelImpl) m).owner(propertyName) : null;
			if (o != null)
				return o;
		}
		return null;
	}

	private DataModelImpl check(String propertyName) {
		DataModelImpl o = owner(propertyName);
		if (o == null)
			throw new IllegalArgumentException("No property " + propertyName + " in data model " + getID());
		return o;
	}

	public Object getProperty(String propertyName) {
		DataModelImpl o = check(propertyName);
		return o.values.containsKey(propertyName) ? o.values.get(propertyName) : o.provider.getDefaultProperty(propertyName);
	}

	public void setProperty(String propertyName, Object propertyValue) {
		DataModelImpl o = check(propertyName);
		// as WTP does: setting the value a property already holds changes and notifies nothing
		if (o.values.containsKey(propertyName) && java.util.Objects.equals(o.values.get(propertyName), propertyValue))
			return;
		if (propertyValue == null)
			o.values.remove(propertyName);
		else
			o.values.put(propertyName, propertyValue);
		if (o.provider.propertySet(propertyName, propertyValue))
			o.notifyPropertyChange(propertyName, VALUE_CHG);
	}

	public boolean getBooleanProperty(String propertyName) {
		Object v = getProperty(propertyName);
		return v instanceof Boolean ? (Boolean) v : v instanceof String && Boolean.parseBoolean((String) v);
	}

	public void setBooleanProperty(String propertyName, boolean value) {
		setProperty(propertyName, Boolean.valueOf(value));
	}

	public int getIntProperty(String propertyName) {
		Object v = getProperty(propertyName);
		return v instanceof Number ? ((Number) v).intValue() : -1;
	}

	public void setIntProperty(String propertyName, int value) {
		setProperty(propertyName, Integer.valueOf(value));
	}

	public String getStringProperty(String propertyName) {
		Object v = getProperty(propertyName);
		return v == null ? "" : v.toString();
	}

	public void setStringProperty(String propertyName, String value) {
		setProperty(propertyName, value);
	}

	public boolean isPropertySet(String propertyName) {
		return check(propertyName).values.containsKey(propertyName);
	}

	public boolean isPropertyEnabled(String propertyName) {
		return check(propertyName).provider.isPropertyEnabled(propertyName);
	}

	public DataModelPropertyDescriptor getPropertyDescriptor(String propertyName) {
		return check(propertyName).provider.getPropertyDescriptor(propertyName);
	}

	public DataModelPropertyDescriptor[] getValidPropertyDescriptors(String propertyName) {
		DataModelPropertyDescriptor[] d = check(propertyName).provider.getValidPropertyDescriptors(propertyName);
		return d == null ? new DataModelPropertyDescriptor[0] : d;
	}

	public IStatus validate() {
		return validate(true);
	}

	/** The worst status of every property, the model's own and its nested models'. */
	public IStatus validate(boolean stopOnFirstFailure) {
		IStatus worst = Status.OK_STATUS;
		for (String p : getAllProperties()) {
			IStatus s = validateProperty(p);
			if (s.getSeverity() > worst.getSeverity()) {
				worst = s;
				if (stopOnFirstFailure && s.getSeverity() == IStatus.ERROR)
					break;
			}
		}
		return worst;
	}

	public IStatus validateProperty(String propertyName) {
		IStatus s = check(propertyName).provider.validate(propertyName);
		return s == null ? Status.OK_STATUS : s;
	}

	public boolean isValid() {
		return validate(true).getSeverity() != IStatus.ERROR;
	}

	public boolean isPropertyValid(String propertyName) {
		return validateProperty(propertyName).getSeverity() != IStatus.ERROR;
	}

	public void addListener(IDataModelListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(IDataModelListener listener) {
		listeners.remove(listener);
	}

	public void notifyPropertyChange(String propertyName, int flag) {
		if (flag == DEFAULT_CHG && isPropertySet(propertyName))
			return;
		DataModelEvent event = new DataModelEvent(this, propertyName, flag);
		for (IDataModelListener l : listeners)
			l.propertyChanged(event);
	}

	/** Passes a nested model's events on to this model's listeners. */
	public void propertyChanged(DataModelEvent event) {
		for (IDataModelListener l : listeners)
			l.propertyChanged(event);
	}

	public boolean addNestedModel(String nestedModelName, IDataModel dataModel) {
		if (nested.containsKey(nestedModelName))
			return false;
		nested.put(nestedModelName, dataModel);
		dataModel.addListener(this);
		return true;
	}

	public IDataModel removeNestedModel(String nestedModelName) {
		IDataModel m = nested.remove(nestedModelName);
		if (m != null)
			m.removeListener(this);
		return m;
	}

	public boolean isNestedModel(String nestedModelName) {
		return nested.containsKey(nestedModelName);
	}

	public IDataModel getNestedModel(String nestedModelName) {
		IDataModel m = nested.get(nestedModelName);
		if (m == null)
			throw new IllegalArgumentException("No nested model " + nestedModelName + " in data model " + getID());
		return m;
	}

	public Collection<IDataModel> getNestedModels() {
		return new ArrayList<>(nested.values());
	}

	public Collection<String> getNestedModelNames() {
		return new ArrayList<>(nested.keySet());
	}

	public List<?> getExtendedContext() {
		List<?> l = provider.getExtendedContext();
		return l == null ? new ArrayList<>() : l;
	}

	public IDataModelOperation getDefaultOperation() {
		IDataModelOperation op = provider.getDefaultOperation();
		if (op != null && op.getDataModel() == null)
			op.setDataModel(this);
		return op;
	}

	public void dispose() {
		provider.dispose();
		for (IDataModel m : nested.values())
			m.removeListener(this);
		listeners.clear();
	}
}
