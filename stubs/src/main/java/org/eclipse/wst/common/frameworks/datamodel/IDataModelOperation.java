/* Stand-in for outside code (WTP data model): an operation that does the work of a data model. */
package org.eclipse.wst.common.frameworks.datamodel;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

public interface IDataModelOperation extends IUndoableOperation {
	String getID();

	void setDataModel(IDataModel model);

	IDataModel getDataModel();

	ISchedulingRule getSchedulingRule();
}
