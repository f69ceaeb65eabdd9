/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context.persistence;

import org.eclipse.jpt.common.utility.iterable.ListIterable;

public interface PersistenceUnit {
	String getName();

	/** The listed mapping files, then META-INF/orm.xml when it exists and is not listed. */
	ListIterable<MappingFileRef> getMappingFileRefs();

	/** The listed classes, then the annotated classes of the project unless unlisted classes are excluded. */
	Iterable<ClassRef> getClassRefs();

	ListIterable<ClassRef> getSpecifiedClassRefs();
}
