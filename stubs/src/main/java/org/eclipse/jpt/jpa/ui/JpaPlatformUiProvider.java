/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.ui;

/** Supplies the resource UI definitions of a platform UI; the stand-in has none. */
public interface JpaPlatformUiProvider {
}
