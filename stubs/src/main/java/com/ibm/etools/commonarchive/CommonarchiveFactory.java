/*
 * Stand-in for outside code (WebSphere common archive): opens a module component as an archive.
 */
package com.ibm.etools.commonarchive;

import org.eclipse.jst.j2ee.internal.archive.operations.ComponentLoadStrategyImpl;

public class CommonarchiveFactory {

	public static final CommonarchiveFactory eINSTANCE = new CommonarchiveFactory();

	public EARFile openEARFile(ComponentLoadStrategyImpl strategy, String uri) {
		return new EARFile(strategy, uri);
	}

	public ApplicationClientFile openApplicationClientFile(ComponentLoadStrategyImpl strategy, String uri) {
		return new ApplicationClientFile(strategy, uri);
	}

	public EJBJarFile openEJBJarFile(ComponentLoadStrategyImpl strategy, String uri) {
		return new EJBJarFile(strategy, uri);
	}

	public WARFile openWARFile(ComponentLoadStrategyImpl strategy, String uri) {
		return new WARFile(strategy, uri);
	}
}
