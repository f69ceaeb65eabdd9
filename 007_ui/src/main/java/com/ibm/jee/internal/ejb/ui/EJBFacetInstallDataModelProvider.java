package com.ibm.jee.internal.ejb.ui;

import java.util.Set;

import org.eclipse.jst.j2ee.project.facet.IJ2EEFacetConstants;
import org.eclipse.jst.j2ee.project.facet.J2EEModuleFacetInstallDataModelProvider;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

/**
 * Install data model of the EJB module facet (jst.ejb): the module properties and the
 * CREATE_CLIENT flag the quick fix sets. The facet's install action reads it as its configuration.
 */
public class EJBFacetInstallDataModelProvider extends J2EEModuleFacetInstallDataModelProvider
        implements IEJBFacetInstallDataModelProperties {

    public static final String CREATE_CLIENT = "IEjbFacetInstallDataModelProperties.CREATE_CLIENT";

    public Set<String> getPropertyNames() {
        Set<String> names = super.getPropertyNames();
        names.add(CREATE_CLIENT);
        return names;
    }

    public Object getDefaultProperty(String propertyName) {
        if (FACET_ID.equals(propertyName)) {
            return IJ2EEFacetConstants.EJB;
        }
        if (CREATE_CLIENT.equals(propertyName)) {
            return Boolean.FALSE;
        }
        return super.getDefaultProperty(propertyName);
    }

    /**
     * EJB 3.0, 3.1 and 3.2 belong to Java EE 5, 6 and 7 (50, 60, 70); EJB 2.1, 2.0 and 1.1 to
     * J2EE 1.4, 1.3 and 1.2 (14, 13, 12).
     */
    protected int convertFacetVersionToJ2EEVersion(IProjectFacetVersion version) {
        String[] ejb = { "1.1", "2.0", "2.1", "3.0", "3.1", "3.2" };
        int[] j2ee = { 12, 13, 14, 50, 60, 70 };
        for (int i = 0; i < ejb.length; i++) {
            if (ejb[i].equals(version.getVersionString())) {
                return j2ee[i];
            }
        }
        return 0;
    }
}
