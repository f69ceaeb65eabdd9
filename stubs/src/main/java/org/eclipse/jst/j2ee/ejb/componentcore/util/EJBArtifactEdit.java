/*
 * Stand-in for outside code (WTP J2EE): the artifact edit of a module whose descriptor is META-INF/ejb-jar.xml.
 */
package org.eclipse.jst.j2ee.ejb.componentcore.util;

import org.eclipse.core.resources.IProject;
import org.eclipse.jst.j2ee.componentcore.EnterpriseArtifactEdit;

public class EJBArtifactEdit extends EnterpriseArtifactEdit {

	protected EJBArtifactEdit(IProject project, boolean readOnly) {
		super(project, readOnly, "META-INF/ejb-jar.xml"); //$NON-NLS-1$
	}

	public static EJBArtifactEdit getEJBArtifactEditForWrite(IProject project) {
		return new EJBArtifactEdit(project, false);
	}

	/** The artifact edit of an EJB module, or null when the project is none. */
	public static EJBArtifactEdit getEJBArtifactEditForRead(IProject project) {
		return org.eclipse.jst.j2ee.project.JavaEEProjectUtilities.isEJBProject(project) ? new EJBArtifactEdit(project, true) : null;
	}

	/**
	 * The J2EE level of the module read from its descriptor: 12, 13 (EJB 1.1, 2.0 DTDs), 14 (2.1),
	 * 50 (3.0), 60 (3.1), 70 (3.2); 0 without a descriptor.
	 */
	public int getJ2EEVersion() {
		org.eclipse.emf.ecore.resource.Resource resource = getDeploymentDescriptorResource();
		if (!resource.isLoaded()) {
			return 0;
		}
		try (java.io.InputStream in = resource.getResourceSet().getURIConverter().createInputStream(resource.getURI())) {
			javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			org.w3c.dom.Document document = factory.newDocumentBuilder().parse(in);
			String version = document.getDocumentElement().getAttribute("version"); //$NON-NLS-1$
			switch (version) {
				case "2.1": return 14; //$NON-NLS-1$
				case "3.0": return 50; //$NON-NLS-1$
				case "3.1": return 60; //$NON-NLS-1$
				case "3.2": return 70; //$NON-NLS-1$
				default:
					org.w3c.dom.DocumentType type = document.getDoctype();
					return type != null && type.getPublicId() != null && type.getPublicId().contains("2.0") ? 13 : 12; //$NON-NLS-1$
			}
		} catch (Exception e) {
			return 0;
		}
	}
}
