/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context;

/** The owning side (join columns) or the inverse side (mappedBy) of a relationship mapping. */
public interface Relationship {
	SpecifiedMappedByRelationshipStrategy getMappedByStrategy();
}
