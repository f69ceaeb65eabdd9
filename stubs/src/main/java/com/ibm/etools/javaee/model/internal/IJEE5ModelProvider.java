/* Stand-in for outside code (WTP / Java EE tools): only the members this project calls. */
package com.ibm.etools.javaee.model.internal;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jst.j2ee.model.IModelProvider;

/** Paths that ask a model provider for the model merged from the descriptor and the annotations. */
public interface IJEE5ModelProvider extends IModelProvider {

	IPath EJB_DD_MODEL_MERGED = new Path("META-INF/ejb-jar.xml.merged"); //-NLS-1$

	IPath WEB_DD_MODEL_MERGED = new Path("WEB-INF/web.xml.merged"); //-NLS-1$
}
