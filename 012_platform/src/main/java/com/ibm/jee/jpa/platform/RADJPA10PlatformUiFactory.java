/*
 * Builds a BaseRADJPAPlatformUi with the generic navigator provider and the JPA 1.0 generic UI
 * provider, the same pair its no-argument constructor uses.
 */
package com.ibm.jee.jpa.platform;

import org.eclipse.jpt.jpa.ui.JpaPlatformUi;
import org.eclipse.jpt.jpa.ui.internal.GenericJpaPlatformUiProvider;
import org.eclipse.jpt.jpa.ui.internal.platform.generic.GenericJpaPlatformUiFactory;

public class RADJPA10PlatformUiFactory extends GenericJpaPlatformUiFactory{
	
	@Override
	public JpaPlatformUi buildJpaPlatformUi() {
		return new BaseRADJPAPlatformUi(GenericJpaPlatformUiFactory.NAVIGATOR_FACTORY_PROVIDER, GenericJpaPlatformUiProvider.instance());
	}
}
