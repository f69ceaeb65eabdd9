/*
 * JPA 2.0 counterpart of the 1.0 factory: it keeps the generic navigator provider but passes the
 * 2.0 generic UI provider, so the returned BaseRADJPAPlatformUi gets 2.0 UI support plus DDL
 * delegation.
 */
package com.ibm.jee.jpa.platform;

import org.eclipse.jpt.jpa.ui.JpaPlatformUi;
import org.eclipse.jpt.jpa.ui.internal.jpa2.GenericJpaPlatformUiProvider2_0;
import org.eclipse.jpt.jpa.ui.internal.jpa2.platform.generic.GenericJpaPlatformUiFactory2_0;
import org.eclipse.jpt.jpa.ui.internal.platform.generic.GenericJpaPlatformUiFactory;

public class RADJPA20PlatformUiFactory extends GenericJpaPlatformUiFactory2_0{
	
	@Override
	public JpaPlatformUi buildJpaPlatformUi() {
		return new BaseRADJPAPlatformUi(GenericJpaPlatformUiFactory.NAVIGATOR_FACTORY_PROVIDER, GenericJpaPlatformUiProvider2_0.instance());
	}

}
