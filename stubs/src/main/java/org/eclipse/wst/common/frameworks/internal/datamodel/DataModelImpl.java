/* Stand-in for outside code (WTP data model): the data model over its provider. A property not set holds the
 * provider's default. */
package org.eclipse.wst.common.frameworks.internal.datamodel;

import java.util.HashMap;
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

public final class DataModelImpl implements IDataModel {
	private final IDataModelProvider provider;
	private final Set<String> baseProperties;
	private final Map<String, Object> values = new HashMap<>();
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

	public boolean isProperty(String propertyName) {
		return baseProperties.contains(propertyName);
	}

	/**
	 * Only the provider's own property names count here; in WTP a model also answers for the
	 * properties of the models nested in it, and this stub has no nested models.
	 */
	private void check(String propertyName) {
		if (!isProperty(propertyName))
			throw new IllegalArgumentException("No property " + propertyName + " in data model " + getID());
	}

	public Object getProperty(String propertyName) {
		check(propertyName);
		return values.containsKey(propertyName) ? values.get(propertyName) : provider.getDefaultProperty(propertyName);
	}

	public void setProperty(String propertyName, Object propertyValue) {
		check(propertyName);
		// as WTP does: setting the value a property already holds changes and notifies nothing
		if (values.containsKey(propertyName) && java.util.Objects.equals(values.get(propertyName), propertyValue))
			return;
		if (propertyValue == null)
			values.remove(propertyName);
		else
			values.put(propertyName, propertyValue);
		if (provider.propertySet(propertyName, propertyValue))
			notifyPropertyChange(propertyName, VALUE_CHG);
	}

	/**
	 * This stub also reads a String value such as "true", and gives false for null or any other
	 * type; WTP casts the value to Boolean, so a value of another type throws there.
	 */
	public boolean getBooleanProperty(String propertyName) {
		Object v = getProperty(propertyName);
		return v instanceof Boolean ? (Boolean) v : v instanceof String && Boolean.parseBoolean((String) v);
	}

	public void setBooleanProperty(String propertyName, boolean value) {
		setProperty(propertyName, Boolean.valueOf(value));
	}

	public String getStringProperty(String propertyName) {
		Object v = getProperty(propertyName);
		return v == null ? "" : v.toString();
	}

	public void setStringProperty(String propertyName, String value) {
		setProperty(propertyName, value);
	}

	public boolean isPropertySet(String propertyName) {
		check(propertyName);
		return values.containsKey(propertyName);
	}

	public boolean isPropertyEnabled(String propertyName) {
		check(propertyName);
		return provider.isPropertyEnabled(propertyName);
	}

	public DataModelPropertyDescriptor[] getValidPropertyDescriptors(String propertyName) {
		check(propertyName);
		DataModelPropertyDescriptor[] d = provider.getValidPropertyDescriptors(propertyName);
		return d == null ? new DataModelPropertyDescriptor[0] : d;
	}

	/** The worst status of every property. */
	public IStatus validate(boolean stopOnFirstFailure) {
		IStatus worst = Status.OK_STATUS;
		for (String p : baseProperties) {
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
		check(propertyName);
		IStatus s = provider.validate(propertyName);
		return s == null ? Status.OK_STATUS : s;
	}

	public boolean isValid() {
		return validate(true).getSeverity() != IStatus.ERROR;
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
		DataModelEvent event = new DataModelEvent(propertyName, flag);
		for (IDataModelListener l : listeners)
			l.propertyChanged(event);
	}

	public IDataModelOperation getDefaultOperation() {
		IDataModelOperation op = provider.getDefaultOperation();
		if (op != null && op.getDataModel() == null)
			op.setDataModel(this);
		return op;
	}

	public void dispose() {
		provider.dispose();
		listeners.clear();
	}
}
