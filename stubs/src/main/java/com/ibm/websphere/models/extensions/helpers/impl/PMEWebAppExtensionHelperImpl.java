/*
 * Stand-in for outside code (WebSphere programming model extensions model): the PME extensions of
 * a module read from its archive.
 */
package com.ibm.websphere.models.extensions.helpers.impl;

import com.ibm.etools.commonarchive.WARFile;
import com.ibm.websphere.models.extensions.pmeext.PMEWebAppExtension;
import com.ibm.websphere.models.extensions.pmeext.PME51WebAppExtension;

public class PMEWebAppExtensionHelperImpl extends PMEExtensionHelperImpl {

	public PMEWebAppExtensionHelperImpl(WARFile archive, boolean readOnly) {
		super(archive, "WEB-INF/web.xml"); //$NON-NLS-1$
	}

	public PMEWebAppExtension getPMEWebAppExtension() {
		return (PMEWebAppExtension) getExtension("WEB-INF/ibm-web-ext-pme.xmi"); //$NON-NLS-1$
	}

	public PME51WebAppExtension getPME51WebAppExtension() {
		return (PME51WebAppExtension) getExtension("WEB-INF/ibm-web-ext-pme51.xmi"); //$NON-NLS-1$
	}
}
