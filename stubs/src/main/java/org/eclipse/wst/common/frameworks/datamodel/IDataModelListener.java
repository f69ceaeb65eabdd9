/* Stand-in for outside code (WTP data model): told of every DataModelEvent of the model it listens to. */
package org.eclipse.wst.common.frameworks.datamodel;

public interface IDataModelListener {
	void propertyChanged(DataModelEvent event);
}
