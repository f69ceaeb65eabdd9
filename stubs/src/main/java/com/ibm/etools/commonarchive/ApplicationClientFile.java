/*
 * Stand-in for outside code (WebSphere common archive).
 */
package com.ibm.etools.commonarchive;

import org.eclipse.jst.j2ee.internal.archive.operations.ComponentLoadStrategyImpl;

public class ApplicationClientFile extends Archive {

	protected ApplicationClientFile(ComponentLoadStrategyImpl strategy, String uri) {
		super(strategy, uri);
	}
}
