/* Stand-in for outside code (WTP Java facet): the install model of the Java facet. */
package org.eclipse.jst.common.project.facet;

import org.eclipse.jst.common.project.facet.core.JavaFacet;
import org.eclipse.wst.common.componentcore.datamodel.FacetInstallDataModelProvider;

public class JavaFacetInstallDataModelProvider extends FacetInstallDataModelProvider {
	@Override
	public Object getDefaultProperty(String propertyName) {
		if (FACET_ID.equals(propertyName))
			return JavaFacet.ID;
		return super.getDefaultProperty(propertyName);
	}
}
