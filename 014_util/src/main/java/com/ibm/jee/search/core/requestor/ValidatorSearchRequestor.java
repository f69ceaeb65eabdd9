package com.ibm.jee.search.core.requestor;

import com.ibm.jee.search.core.JeeXmlSearchMatch;
import com.ibm.jee.search.core.JeeXmlSearchRequestor;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IMarker;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.validation.ValidationResult;
import org.eclipse.wst.validation.ValidatorMessage;

/**
 * Turns each match whose value is not among the valid values of its element-attribute pair into
 * a validator message on the matched file, at the value.
 */
public class ValidatorSearchRequestor extends JeeXmlSearchRequestor {

	private Map<Map<String, String>, Set<String>> validValueMap = Collections.emptyMap();
	private Map<Map<String, String>, String> validatorMessageMap = Collections.emptyMap();
	private Map<String, Integer> msgSeverityMap = Collections.emptyMap();
	private boolean includeMatchContentInMessage;
	private final ValidationResult validationResult = new ValidationResult();

	/** @param validValueMap element-attribute pairs to the values that are valid for them */
	public void setValidValueMap(Map<Map<String, String>, Set<String>> validValueMap) {
		this.validValueMap = validValueMap;
	}

	/** @param validatorMessageMap element-attribute pairs to the message text for an invalid value */
	public void setValidatorMessageMap(Map<Map<String, String>, String> validatorMessageMap) {
		this.validatorMessageMap = validatorMessageMap;
	}

	/** @param include whether the invalid value is bound into the message text as {0} */
	public void setIncludeMatchContentInMessage(boolean include) {
		this.includeMatchContentInMessage = include;
	}

	/** @param msgSeverityMap message texts to their severities (IMarker.SEVERITY_*); others are errors */
	public void setMsgSeverityMap(Map<String, Integer> msgSeverityMap) {
		this.msgSeverityMap = msgSeverityMap;
	}

	public ValidationResult getValidationResult() {
		return validationResult;
	}

	@Override
	public void acceptSearchMatch(JeeXmlSearchMatch match) {
		for (Map.Entry<Map<String, String>, Set<String>> entry : validValueMap.entrySet()) {
			Map<String, String> pair = entry.getKey();
			if (!pair.containsKey(match.getTag()) || !same(pair.get(match.getTag()), match.getAttribute())
					|| entry.getValue() != null && entry.getValue().contains(match.getValue())) {
				continue;
			}
			String text = validatorMessageMap.get(pair);
			if (text == null) {
				continue;
			}
			Integer severity = msgSeverityMap.get(text);
			ValidatorMessage message = ValidatorMessage.create(includeMatchContentInMessage ? NLS.bind(text, match.getValue()) : text,
					match.getFile());
			message.setAttribute(IMarker.SEVERITY, severity == null ? IMarker.SEVERITY_ERROR : severity.intValue());
			message.setAttribute(IMarker.CHAR_START, match.getOffset());
			message.setAttribute(IMarker.CHAR_END, match.getOffset() + match.getLength());
			message.setAttribute(IMarker.LINE_NUMBER, match.getLineNumber());
			validationResult.add(message);
			return;
		}
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
