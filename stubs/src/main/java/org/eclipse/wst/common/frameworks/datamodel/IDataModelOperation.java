/* Stand-in for outside code (WTP data model): an operation that does the work of a data model. */
package org.eclipse.wst.common.frameworks.datamodel;

import org.eclipse.core.commands.operations.IUndoableOperation;

public interface IDataModelOperation extends IUndoableOperation {
	void setDataModel(IDataModel model);

	IDataModel getDataModel();
}
