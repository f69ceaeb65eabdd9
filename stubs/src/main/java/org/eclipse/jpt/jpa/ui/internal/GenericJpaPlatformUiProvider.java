/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.ui.internal;

import org.eclipse.jpt.jpa.ui.JpaPlatformUiProvider;

public class GenericJpaPlatformUiProvider implements JpaPlatformUiProvider {
	private static final JpaPlatformUiProvider INSTANCE = new GenericJpaPlatformUiProvider();

	public static JpaPlatformUiProvider instance() {
		return INSTANCE;
	}
}
