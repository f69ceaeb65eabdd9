/* Stand-in for outside code (licensing helper): it always refuses. */
package com.ibm.cic.licensing.common;

import org.eclipse.core.runtime.Plugin;

/** The licence service is not part of this program: every request is refused. */
public class LicenseHelper {

	/** The status returned for every request: not licensed. */
	public static final int NOT_LICENSED = 2;

	public static int requestLicense(Plugin plugin, String featureId, String version) {
		return NOT_LICENSED;
	}
}
