/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.ui.internal.platform.generic;

import org.eclipse.jpt.common.ui.jface.ItemTreeStateProviderFactoryProvider;
import org.eclipse.jpt.jpa.ui.JpaPlatformUi;
import org.eclipse.jpt.jpa.ui.JpaPlatformUiFactory;
import org.eclipse.jpt.jpa.ui.internal.GenericJpaPlatformUiProvider;

public class GenericJpaPlatformUiFactory implements JpaPlatformUiFactory {

	/**
	 * Empty here; Dali's supplies the navigator's content and label provider factories.
	 */
	public static final ItemTreeStateProviderFactoryProvider NAVIGATOR_FACTORY_PROVIDER = new ItemTreeStateProviderFactoryProvider() {
	};

	public JpaPlatformUi buildJpaPlatformUi() {
		return new GenericJpaPlatformUi(NAVIGATOR_FACTORY_PROVIDER, GenericJpaPlatformUiProvider.instance());
	}
}
