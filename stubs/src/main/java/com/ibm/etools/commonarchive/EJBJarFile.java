/*
 * Stand-in for outside code (WebSphere common archive).
 */
package com.ibm.etools.commonarchive;

import org.eclipse.jst.j2ee.internal.archive.operations.ComponentLoadStrategyImpl;

public class EJBJarFile extends Archive {

	protected EJBJarFile(ComponentLoadStrategyImpl strategy, String uri) {
		super(strategy, uri);
	}
}
