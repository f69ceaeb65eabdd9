/*
 * Stand-in for outside code (WebSphere programming model extensions model): the PME extensions of
 * a module read from its archive.
 */
package com.ibm.websphere.models.extensions.helpers.impl;

import com.ibm.etools.commonarchive.EJBJarFile;
import com.ibm.websphere.models.extensions.pmeext.PMEEJBJarExtension;
import com.ibm.websphere.models.extensions.pmeext.PME51EJBJarExtension;

public class PMEEJBJarExtensionHelperImpl extends PMEExtensionHelperImpl {

	public PMEEJBJarExtensionHelperImpl(EJBJarFile archive, boolean readOnly) {
		super(archive, "META-INF/ejb-jar.xml"); //$NON-NLS-1$
	}

	public PMEEJBJarExtension getPMEEJBJarExtension() {
		return (PMEEJBJarExtension) getExtension("META-INF/ibm-ejb-jar-ext-pme.xmi"); //$NON-NLS-1$
	}

	public PME51EJBJarExtension getPME51EJBJarExtension() {
		return (PME51EJBJarExtension) getExtension("META-INF/ibm-ejb-jar-ext-pme51.xmi"); //$NON-NLS-1$
	}
}
