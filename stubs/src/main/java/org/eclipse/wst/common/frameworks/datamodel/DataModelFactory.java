/* Stand-in for outside code (WTP data model): makes a data model over a provider. */
package org.eclipse.wst.common.frameworks.datamodel;

import org.eclipse.wst.common.frameworks.internal.datamodel.DataModelImpl;

public final class DataModelFactory {
	private DataModelFactory() {
	}

	public static IDataModel createDataModel(IDataModelProvider provider) {
		return new DataModelImpl(provider);
	}
}
