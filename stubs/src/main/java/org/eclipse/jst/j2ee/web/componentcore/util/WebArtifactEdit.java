/*
 * Stand-in for outside code (WTP J2EE): the artifact edit of a module whose descriptor is WEB-INF/web.xml.
 */
package org.eclipse.jst.j2ee.web.componentcore.util;

import org.eclipse.core.resources.IProject;
import org.eclipse.jst.j2ee.componentcore.EnterpriseArtifactEdit;

public class WebArtifactEdit extends EnterpriseArtifactEdit {

	protected WebArtifactEdit(IProject project, boolean readOnly) {
		super(project, readOnly, "WEB-INF/web.xml"); //$NON-NLS-1$
	}

	public static WebArtifactEdit getWebArtifactEditForWrite(IProject project) {
		return new WebArtifactEdit(project, false);
	}
}
