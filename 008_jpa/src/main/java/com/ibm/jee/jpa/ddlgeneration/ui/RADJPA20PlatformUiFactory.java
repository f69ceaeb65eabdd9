/*
 * Builds the 2.0 generic platform's UI as a RADJPAPlatformUi, pairing a new
 * GenericNavigatorProvider with the shared Generic2_0JpaPlatformUiProvider instance; all other
 * factory behaviour is inherited.
 */
package com.ibm.jee.jpa.ddlgeneration.ui;

import org.eclipse.jpt.ui.JpaPlatformUi;
import org.eclipse.jpt.ui.internal.jpa2.Generic2_0JpaPlatformUiProvider;
import org.eclipse.jpt.ui.internal.jpa2.platform.generic.Generic2_0JpaPlatformUiFactory;
import org.eclipse.jpt.ui.internal.platform.generic.GenericNavigatorProvider;

public class RADJPA20PlatformUiFactory extends Generic2_0JpaPlatformUiFactory {

	public JpaPlatformUi buildJpaPlatformUi() {
		return new RADJPAPlatformUi(new GenericNavigatorProvider(),
			    Generic2_0JpaPlatformUiProvider.instance());
	}
}
