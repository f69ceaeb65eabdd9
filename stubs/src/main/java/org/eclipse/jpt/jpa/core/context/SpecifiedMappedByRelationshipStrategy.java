/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context;

public interface SpecifiedMappedByRelationshipStrategy {
	/** The attribute named in mappedBy, or null. */
	String getMappedByAttribute();
}
