/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context.persistence;

import org.eclipse.jpt.jpa.core.JpaPlatform;
import org.eclipse.jpt.common.utility.iterable.ListIterable;

public interface PersistenceUnit {
	String getName();

	/** The listed mapping files, then META-INF/orm.xml when it exists and is not listed. */
	ListIterable<MappingFileRef> getMappingFileRefs();

	/** The listed classes, then the annotated classes of the project unless unlisted classes are excluded. */
	Iterable<ClassRef> getClassRefs();

	ListIterable<ClassRef> getSpecifiedClassRefs();

	String getJtaDataSource();

	void setJtaDataSource(String name);

	String getNonJtaDataSource();

	void setNonJtaDataSource(String name);

	/** The first property of the name, or null. */
	Property getProperty(String name);

	/** Appends a new, empty property. */
	Property addProperty();

	/** Removes every property of the name. */
	void removeProperty(String name);

	JpaPlatform getJpaPlatform();

	/** A property of a persistence unit. */
	interface Property {
		String getName();

		void setName(String name);

		String getValue();

		void setValue(String value);
	}
}
