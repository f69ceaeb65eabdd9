/*
 * Builds a combo's possible-values map from the ModelUtils list of flow element and decision
 * values at the element's level, with each id as both key and label. Only element is used; the
 * LinkedHashMap keeps the list order, and a repeated id appears once.
 */
package com.ibm.jee.batch.ui.editor;

import com.ibm.jee.batch.core.internal.ModelUtils;
import com.ibm.xwt.dde.customization.ICustomPossibleValuesObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class implements ICustomPossibleValuesObject and is used to fill a combo box on the
 * Job Editor with the id values of all flow elements (e.g. decisions, splits, steps, and flows)
 * at the same level as the node editing (e.g. top-level, same flow, etc.).
 */
public class FlowElementsAndDecisionValues implements ICustomPossibleValuesObject {

    public Map<String, String> getPosibleValues(String key, Node node, Element element, IResource resource) {

        Map<String, String> map = new LinkedHashMap<String, String>();
        List<String> list = ModelUtils.getAllFlowElementsAndDecisionValuesSameLevel(element);

        for (String i : list) {
			map.put(i, i);
		}
        return map;
    }

}
