/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.ui.internal.platform.generic;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jpt.common.ui.jface.ItemTreeStateProviderFactoryProvider;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.ui.JpaPlatformUi;
import org.eclipse.jpt.jpa.ui.JpaPlatformUiProvider;
import org.eclipse.jpt.jpa.ui.JptJpaUiMessages;
import org.eclipse.swt.widgets.Display;

/** The generic platform UI: it cannot generate tables and says so. */
public class GenericJpaPlatformUi implements JpaPlatformUi {

	protected final ItemTreeStateProviderFactoryProvider navigatorFactoryProvider;
	protected final JpaPlatformUiProvider platformUiProvider;

	public GenericJpaPlatformUi(ItemTreeStateProviderFactoryProvider navigatorFactoryProvider, JpaPlatformUiProvider platformUiProvider) {
		this.navigatorFactoryProvider = navigatorFactoryProvider;
		this.platformUiProvider = platformUiProvider;
	}

	public void generateDDL(JpaProject project, IStructuredSelection selection) {
		MessageDialog.openInformation(Display.getCurrent().getActiveShell(),
				JptJpaUiMessages.GENERIC_PLATFORM_UI_DIALOG_NOT_SUPPORTED_MESSAGE_TITLE,
				JptJpaUiMessages.GENERIC_PLATFORM_UI_DIALOG_NOT_SUPPORTED_MESSAGE_TEXT);
	}

	/** The wizard that generates entities from tables is not rebuilt: it says so. */
	public void generateEntities(JpaProject project, IStructuredSelection selection) {
		MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "Generate Entities from Tables",
				"Generating entities from database tables is not available.");
	}
}
