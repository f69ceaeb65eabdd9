package com.ibm.jee.bean.validation.ui.internal.handlers;

import com.ibm.jee.bean.validation.core.internal.utils.ConstraintMappingXMLUtils;
import com.ibm.jee.bean.validation.ui.internal.utils.MappingsUtils;
import com.ibm.jee.bean.validation.ui.internal.utils.ResourceUtils;
import com.ibm.xwt.dde.customization.IAdvancedCustomizationObject;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * IAdvancedCustomizationObject used to open the Java class matching a constraint mapping or create a new Java class.
 * If the value is not empty, it opens the matching Java class and returns null.
 * Otherwise, it creates a new Java class.
 */
public class ConstraintMappingXMLCreateClassHandler extends AbstractCreateClassHandler implements IAdvancedCustomizationObject {

	/**
	 * Default constructor.
	 */
	public ConstraintMappingXMLCreateClassHandler() {
		super();
	}

	public String invoke(String value, Node itemNode, Element closestAncestor, IEditorPart editorPart) {
		IProject project = ResourceUtils.getProjectFromEditorPart(editorPart);
		if (value == null || value.isEmpty()) {
			return createClass(itemNode, closestAncestor, project);
		} else {
			String qClassName = MappingsUtils.getQualifiedClassName(value, itemNode);
			ResourceUtils.openClassFile(qClassName, project);
			return null;
		}
	}
	
	@Override
	protected List<String> getClasses(Node itemNode, Element closestAncestor) {
		return Arrays.asList(ConstraintMappingXMLUtils.getClassesForNode(itemNode, closestAncestor));
	}
}
