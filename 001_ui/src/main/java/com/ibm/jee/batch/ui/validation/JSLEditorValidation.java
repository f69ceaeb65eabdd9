/*
 * Holds the shared static checks used by the validation objects; each returns null on success or a
 * ValidationMessage with level 1.
 */
package com.ibm.jee.batch.ui.validation;

import com.ibm.jee.batch.core.internal.ModelUtils;
import com.ibm.jee.batch.core.internal.substitution.XMLSubstitutionSyntaxValidationUtils;
import com.ibm.xwt.dde.customization.ValidationMessage;

import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Element;

public class JSLEditorValidation {

	
	public static ValidationMessage validFlowElementIDTargeted(String value, Element eElement, IResource resource) {
	
		// The value must be one of the ids ModelUtils collects around eElement; List.contains
		// compares with equals, so the match is exact and case-sensitive, and "step1 " with a
		// trailing space fails.
		List<String> ids = ModelUtils.getAllFlowElementsAndDecisionValuesSameLevel(eElement);
		if (!(ids.contains(value))){
			String msg = NLS.bind(com.ibm.jee.batch.ui.validation.Messages.ErrorInvalidID, value);
			return new ValidationMessage(msg, 1);
		}
		return null;
	}

	public static ValidationMessage validateSubstitutionSyntax(String value){
		// The checks stop at the first failure, in the order quotes, default, case, so a value
		// with both missing quotes and wrong case reports only the quotes error.
		if (!XMLSubstitutionSyntaxValidationUtils.hasQuotes(value)){
			return new ValidationMessage(com.ibm.jee.batch.ui.validation.Messages.ErrorMissingQuotes, 1);
		}
		if (!XMLSubstitutionSyntaxValidationUtils.hasCorrectDflt(value)){
			return new ValidationMessage(com.ibm.jee.batch.ui.validation.Messages.ErrorMissingSemicolon, 1);
		}
		if (!XMLSubstitutionSyntaxValidationUtils.hasRightCase(value)){
			return new ValidationMessage(com.ibm.jee.batch.ui.validation.Messages.ErrorWrongCase, 1);
		}
		return null;
	}
}
