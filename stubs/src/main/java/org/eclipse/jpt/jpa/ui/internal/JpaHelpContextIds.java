/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.ui.internal;

/** Help context ids of the JPA UI. */
public interface JpaHelpContextIds {
	String PREFIX = "org.eclipse.jpt.jpa.ui."; //$NON-NLS-1$
	String DIALOG_JPA_FACET = PREFIX + "jpaFacetDialog"; //$NON-NLS-1$
	String NEW_JPA_PROJECT_JPA_FACET = PREFIX + "newJpaProjectJpaFacet"; //$NON-NLS-1$
}
