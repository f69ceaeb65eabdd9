/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.common.ui.jface;

/** Supplies the tree state providers of the JPA views; the stand-in has none. */
public interface ItemTreeStateProviderFactoryProvider {
}
