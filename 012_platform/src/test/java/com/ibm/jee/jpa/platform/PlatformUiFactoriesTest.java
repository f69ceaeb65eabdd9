/*
 * Checks the extension registry: exactly three JPA platform UI entries with ids starting
 * webSpherePlatform must build a BaseRADJPAPlatformUi, and each of those ids must also be declared
 * as a JPA platform.
 */
package com.ibm.jee.jpa.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jpt.jpa.ui.JpaPlatformUiFactory;
import org.junit.Test;

public class PlatformUiFactoriesTest {

	/** Each WebSphere JPA platform gets a platform UI that hands DDL generation to the platform extension point. */
	@Test
	public void everyWebSpherePlatformGetsTheDispatchingUi() throws Exception {
		Set<String> platforms = new HashSet<String>();
		// Each entry's factory class is instantiated to build the UI it supplies.
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.jpt.jpa.ui.jpaPlatformUis")) {
			if (element.getAttribute("jpaPlatform").startsWith("webSpherePlatform")) {
				platforms.add(element.getAttribute("jpaPlatform"));
				Object ui = ((JpaPlatformUiFactory) element.createExecutableExtension("factoryClass")).buildJpaPlatformUi();
				assertTrue(element.getAttribute("jpaPlatform"), ui instanceof BaseRADJPAPlatformUi);
			}
		}
		assertEquals(3, platforms.size());
		// Removing every declared platform id leaves only UI entries whose platform is undeclared.
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.jpt.jpa.core.jpaPlatforms")) {
			platforms.remove(element.getAttribute("id"));
		}
		assertTrue("not declared: " + platforms, platforms.isEmpty());
	}
}
