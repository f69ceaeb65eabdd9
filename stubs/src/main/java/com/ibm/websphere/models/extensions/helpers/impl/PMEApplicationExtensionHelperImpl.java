/*
 * Stand-in for outside code (WebSphere programming model extensions model): the PME extensions of
 * a module read from its archive.
 */
package com.ibm.websphere.models.extensions.helpers.impl;

import com.ibm.etools.commonarchive.EARFile;
import com.ibm.websphere.models.extensions.pmeext.PMEApplicationExtension;

public class PMEApplicationExtensionHelperImpl extends PMEExtensionHelperImpl {

	public PMEApplicationExtensionHelperImpl(EARFile archive, boolean readOnly) {
		super(archive, "META-INF/application.xml"); //$NON-NLS-1$
	}

	public PMEApplicationExtension getPMEApplicationExtension() {
		return (PMEApplicationExtension) getExtension("META-INF/ibm-application-ext-pme.xmi"); //$NON-NLS-1$
	}
}
