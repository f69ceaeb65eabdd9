/*
 * Builds the generic platform's UI as a RADJPAPlatformUi, pairing a new GenericNavigatorProvider
 * with the shared GenericJpaPlatformUiProvider instance; all other factory behaviour is inherited.
 */
package com.ibm.jee.jpa.ddlgeneration.ui;

import org.eclipse.jpt.ui.JpaPlatformUi;
import org.eclipse.jpt.ui.internal.GenericJpaPlatformUiProvider;
import org.eclipse.jpt.ui.internal.platform.generic.GenericJpaPlatformUiFactory;
import org.eclipse.jpt.ui.internal.platform.generic.GenericNavigatorProvider;

public class RADJPA10PlatformUiFactory extends GenericJpaPlatformUiFactory {

	public JpaPlatformUi buildJpaPlatformUi() {
		return new RADJPAPlatformUi(new GenericNavigatorProvider(),
			    GenericJpaPlatformUiProvider.instance());
	}
}
