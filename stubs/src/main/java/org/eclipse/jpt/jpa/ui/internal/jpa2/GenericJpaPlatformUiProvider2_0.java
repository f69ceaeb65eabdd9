/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.ui.internal.jpa2;

import org.eclipse.jpt.jpa.ui.JpaPlatformUiProvider;

public class GenericJpaPlatformUiProvider2_0 implements JpaPlatformUiProvider {
	private static final JpaPlatformUiProvider INSTANCE = new GenericJpaPlatformUiProvider2_0();

	public static JpaPlatformUiProvider instance() {
		return INSTANCE;
	}
}
