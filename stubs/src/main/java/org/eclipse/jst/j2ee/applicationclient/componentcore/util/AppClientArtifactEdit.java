/*
 * Stand-in for outside code (WTP J2EE): the artifact edit of a module whose descriptor is META-INF/application-client.xml.
 */
package org.eclipse.jst.j2ee.applicationclient.componentcore.util;

import org.eclipse.core.resources.IProject;
import org.eclipse.jst.j2ee.componentcore.EnterpriseArtifactEdit;

public class AppClientArtifactEdit extends EnterpriseArtifactEdit {

	protected AppClientArtifactEdit(IProject project, boolean readOnly) {
		super(project, readOnly, "META-INF/application-client.xml"); //$NON-NLS-1$
	}

	public static AppClientArtifactEdit getAppClientArtifactEditForWrite(IProject project) {
		return new AppClientArtifactEdit(project, false);
	}
}
