/* Stand-in for outside code (WebSphere server tools): where the WebSphere runtime stubs are installed. This machine
 * names that folder in the system property com.ibm.ws.ast.st.core.runtimeStubs; without it there are none. */
package com.ibm.ws.ast.st.core;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public final class WASRuntimeLocator {
	private WASRuntimeLocator() {
	}

	public static IPath getRuntimeStubLocation(byte version, boolean exists) {
		String folder = System.getProperty("com.ibm.ws.ast.st.core.runtimeStubs");
		if (folder == null || exists && !new File(folder).isDirectory())
			return null;
		return new Path(folder);
	}
}
