/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.ui;

/** The factoryClass of a jpaPlatformUi entry at org.eclipse.jpt.jpa.ui.jpaPlatformUis. */
public interface JpaPlatformUiFactory {
	JpaPlatformUi buildJpaPlatformUi();
}
