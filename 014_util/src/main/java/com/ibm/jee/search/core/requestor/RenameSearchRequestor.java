package com.ibm.jee.search.core.requestor;

import com.ibm.jee.search.core.JeeXmlSearchMatch;
import com.ibm.jee.search.core.JeeXmlSearchRequestor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.ltk.core.refactoring.TextFileChange;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;

/**
 * Collects, per file, edits that replace each matched value that is a key of the name map by the
 * name it maps to.
 */
public class RenameSearchRequestor extends JeeXmlSearchRequestor {

	private Map<String, String> nameMap = Collections.emptyMap();
	private final Map<IFile, TextFileChange> changes = new LinkedHashMap<IFile, TextFileChange>();

	/** @param nameMap old names to new names */
	public void setNameMap(Map<String, String> nameMap) {
		this.nameMap = nameMap;
	}

	@Override
	public void acceptSearchMatch(JeeXmlSearchMatch match) {
		String newName = nameMap.get(match.getValue());
		if (newName == null) {
			return;
		}
		TextFileChange change = changes.get(match.getFile());
		if (change == null) {
			change = new TextFileChange(match.getFile().getName(), match.getFile());
			change.setEdit(new MultiTextEdit());
			changes.put(match.getFile(), change);
		}
		change.addEdit(new ReplaceEdit(match.getOffset(), match.getLength(), newName));
	}

	/** @return the change of each file holding a match */
	public Map<IFile, TextFileChange> createChanges() {
		return changes;
	}
}
