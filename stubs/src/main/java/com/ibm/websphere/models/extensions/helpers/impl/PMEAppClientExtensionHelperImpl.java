/*
 * Stand-in for outside code (WebSphere programming model extensions model): the PME extensions of
 * a module read from its archive.
 */
package com.ibm.websphere.models.extensions.helpers.impl;

import com.ibm.etools.commonarchive.ApplicationClientFile;
import com.ibm.websphere.models.extensions.pmeext.PMEApplicationClientExtension;
import com.ibm.websphere.models.extensions.pmeext.PME51ApplicationClientExtension;

public class PMEAppClientExtensionHelperImpl extends PMEExtensionHelperImpl {

	public PMEAppClientExtensionHelperImpl(ApplicationClientFile archive, boolean readOnly) {
		super(archive, "META-INF/application-client.xml"); //$NON-NLS-1$
	}

	public PMEApplicationClientExtension getPMEApplicationClientExtension() {
		return (PMEApplicationClientExtension) getExtension("META-INF/ibm-application-client-ext-pme.xmi"); //$NON-NLS-1$
	}

	public PME51ApplicationClientExtension getPME51ApplicationClientExtension() {
		return (PME51ApplicationClientExtension) getExtension("META-INF/ibm-application-client-ext-pme51.xmi"); //$NON-NLS-1$
	}
}
