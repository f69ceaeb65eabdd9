/*
 * Lets the user pick a Java type for a node in a constraint mapping XML document. The first class
 * the mapping utilities report for the node becomes the initial type. The editor's Java project is
 * passed as the search scope.
 */
package com.ibm.jee.bean.validation.ui.internal.handlers;

import com.ibm.etools.ejb.creation.wizard.PageHelper;
import com.ibm.jee.bean.validation.core.internal.utils.ConstraintMappingXMLUtils;
import com.ibm.jee.bean.validation.ui.internal.utils.ResourceUtils;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConstraintMappingXMLBrowseClassHandler extends BrowseClassHandler {
	
	@Override
	protected String getClass(String value, Node itemNode, Element closestAncestor, IEditorPart editorPart) {
		String[] classesToSearch = ConstraintMappingXMLUtils.getClassesForNode(itemNode, closestAncestor);
		String classType = null; // stays null if no class is returned
	
		IProject project = ResourceUtils.getProjectFromEditorPart(editorPart);
		IJavaProject javaProject = JavaCore.create(project);
		// Only the first candidate is used. A null or empty array leaves classType null, so the
		// dialog opens with nothing preset.
		if (classesToSearch != null && classesToSearch.length > 0) {
			classType = classesToSearch[0];
		}
	
		return PageHelper.selectTypes(editorPart.getEditorSite().getShell(), 2,
				classType, javaProject);
	}

}
