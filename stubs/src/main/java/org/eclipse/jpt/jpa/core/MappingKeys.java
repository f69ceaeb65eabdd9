/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core;

public final class MappingKeys {
	public static final String ENTITY_TYPE_MAPPING_KEY = "entity"; //$NON-NLS-1$
	public static final String EMBEDDABLE_TYPE_MAPPING_KEY = "embeddable"; //$NON-NLS-1$
	public static final String MAPPED_SUPERCLASS_TYPE_MAPPING_KEY = "mappedSuperclass"; //$NON-NLS-1$
	public static final String NULL_TYPE_MAPPING_KEY = null;

	public static final String BASIC_ATTRIBUTE_MAPPING_KEY = "basic"; //$NON-NLS-1$
	public static final String ID_ATTRIBUTE_MAPPING_KEY = "id"; //$NON-NLS-1$
	public static final String EMBEDDED_ID_ATTRIBUTE_MAPPING_KEY = "embeddedId"; //$NON-NLS-1$
	public static final String EMBEDDED_ATTRIBUTE_MAPPING_KEY = "embedded"; //$NON-NLS-1$
	public static final String VERSION_ATTRIBUTE_MAPPING_KEY = "version"; //$NON-NLS-1$
	public static final String TRANSIENT_ATTRIBUTE_MAPPING_KEY = "transient"; //$NON-NLS-1$
	public static final String ONE_TO_ONE_ATTRIBUTE_MAPPING_KEY = "oneToOne"; //$NON-NLS-1$
	public static final String MANY_TO_ONE_ATTRIBUTE_MAPPING_KEY = "manyToOne"; //$NON-NLS-1$
	public static final String ONE_TO_MANY_ATTRIBUTE_MAPPING_KEY = "oneToMany"; //$NON-NLS-1$
	public static final String MANY_TO_MANY_ATTRIBUTE_MAPPING_KEY = "manyToMany"; //$NON-NLS-1$
	public static final String NULL_ATTRIBUTE_MAPPING_KEY = null;

	private MappingKeys() {
	}
}
