/*
 * Stand-in for outside code (WTP J2EE): the artifact edit of a module whose descriptor is META-INF/application.xml.
 */
package org.eclipse.jst.j2ee.componentcore.util;

import org.eclipse.core.resources.IProject;
import org.eclipse.jst.j2ee.componentcore.EnterpriseArtifactEdit;

public class EARArtifactEdit extends EnterpriseArtifactEdit {

	protected EARArtifactEdit(IProject project, boolean readOnly) {
		super(project, readOnly, "META-INF/application.xml"); //$NON-NLS-1$
	}

	public static EARArtifactEdit getEARArtifactEditForWrite(IProject project) {
		return new EARArtifactEdit(project, false);
	}
}
