/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context.orm;

import org.eclipse.jpt.common.core.resource.xml.JptXmlResource;
import org.eclipse.jpt.jpa.core.context.MappingFile;

public interface OrmXml extends MappingFile {
	JptXmlResource getXmlResource();

	EntityMappings getRoot();
}
