/*
 * Builds refactoring changes that rename a class name where it appears as a value in a JPA
 * project's persistence.xml and orm.xml files, and merges such changes into a composite. Each
 * bean-name method gathers its files through JptHelper, pairs XML tags with the attribute that
 * holds the name, and hands both to computeXmlFileChanges. That method runs an XML value search
 * whose requestor turns each match into an edit. Search failures are logged and yield an empty
 * array.
 */
package com.ibm.jee.jpa.ui.internal.refactoring;

import com.ibm.jee.jpa.ui.internal.JpaExtUiPlugin;
import com.ibm.jee.jpa.ui.utils.JptHelper;
import com.ibm.jee.search.core.JeeXmlSearchScope;
import com.ibm.jee.search.core.JeeXmlValueSearchEngine;
import com.ibm.jee.search.core.JeeXmlValueSearchPattern;
import com.ibm.jee.search.core.requestor.RenameSearchRequestor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;
import org.eclipse.ltk.core.refactoring.TextFileChange;
import org.eclipse.text.edits.TextEdit;

public class JpaRefactoringUtils {

	/**
	 * Adds the change, or, when the composite already changes the same file, adds its edits to that
	 * change: the edits of one file were all computed on its original text and must apply together.
	 */
	public static final void addMerged(CompositeChange composite, TextFileChange change) {
		for (Change child : composite.getChildren()) {
			if (child instanceof TextFileChange && ((TextFileChange) child).getFile().equals(change.getFile())) {
				// removeChildren detaches the edits from the incoming change's root, since an edit
				// that still has a parent cannot be added under another one.
				for (TextEdit edit : change.getEdit().removeChildren())
					((TextFileChange) child).addEdit(edit);
				// Each file gets at most one change in the composite, so the first match is the
				// only one to merge into.
				return;
			}
		}
		composite.add(change);
	}
	
	public static final TextFileChange[] computeXmlFileChanges(String oldName, String newName, Set<IFile> files, Map<String, String> tagAttributeMap, IProgressMonitor pm) throws CoreException {
		JeeXmlSearchScope scope = new JeeXmlSearchScope();
		scope.setFiles(files);
		
		JeeXmlValueSearchPattern pattern = new JeeXmlValueSearchPattern();
		// Keys are tag names and values are the attribute that holds the name; a null value is
		// passed to the pattern unchanged.
		pattern.addValue(oldName, tagAttributeMap);
		
		RenameSearchRequestor requestor = new RenameSearchRequestor();
		Map<String, String> nameMap = new HashMap<String, String>();
		// A single entry means that only matches of oldName are rewritten, each to newName.
		nameMap.put(oldName, newName); 
		requestor.setNameMap(nameMap);
		JeeXmlValueSearchEngine searchEngine = new JeeXmlValueSearchEngine();
		searchEngine.search(pattern, requestor, scope, true, pm);
		
		return requestor.createChanges().values().toArray(new TextFileChange[0]);
	}
	
	public static final TextFileChange[] computeBeanNameChangesForPersistenceXmlFiles(JpaProject jpaProject, String oldName, String newName) {
		TextFileChange[] changes = null;
		Iterator<IFile> persistenceXmlFiles = JptHelper.getPersistenceXmlFiles(jpaProject);
		// JptHelper yields at most one persistence.xml, so only the first file is searched.
		if(persistenceXmlFiles.hasNext()) {
			IFile persistenceXmlFile = persistenceXmlFiles.next();
			Set<IFile> files = new HashSet<IFile>(1);
			files.add(persistenceXmlFile);
			Map<String, String> tagAttributeMap = new HashMap<String, String>();
			// In persistence.xml the name is looked up under the class tag with no attribute,
			// unlike the orm.xml tags below.
			tagAttributeMap.put("class", null);
			try {
				changes = computeXmlFileChanges(oldName, newName, files, tagAttributeMap, new NullProgressMonitor());
			}
			catch(CoreException ce) {
				JpaExtUiPlugin.log(ce);
			}
		}
		// Changes stay null when there is no persistence.xml or the search threw, so callers never
		// receive null.
		return changes == null ? new TextFileChange[0] : changes;
	}
	
	public static final TextFileChange[] computeBeanNameChangesForOrmXmlFiles(JpaProject jpaProject, String oldName, String newName) {
		TextFileChange[] changes = null;
		Iterator<IFile> ormXmlFiles = JptHelper.getOrmXmlFiles(jpaProject);
		// The set is empty when there is no persistence.xml or no mapping file; the search still
		// runs over it.
		Set<IFile> files = new HashSet<IFile>();
		while(ormXmlFiles.hasNext()) {
			IFile ormXmlJpaFile = ormXmlFiles.next();
			files.add(ormXmlJpaFile);
		}
		Map<String, String> tagAttributeMap = new HashMap<String, String>();
		// Each orm.xml tag below is paired with the attribute that carries a fully qualified class
		// name.
		tagAttributeMap.put("entity", "class");
		tagAttributeMap.put("mapped-superclass", "class");
		tagAttributeMap.put("entity-listener", "class");
		tagAttributeMap.put("embeddable", "class");
		
		/* Relationships */
		tagAttributeMap.put("one-to-one", "target-entity");
		tagAttributeMap.put("one-to-many", "target-entity");
		tagAttributeMap.put("many-to-one", "target-entity");
		tagAttributeMap.put("many-to-many", "target-entity");
		
		tagAttributeMap.put("id-class", "class");
		
		try {
			changes = computeXmlFileChanges(oldName, newName, files, tagAttributeMap, new NullProgressMonitor());
		}
		catch(CoreException ce) {
			JpaExtUiPlugin.log(ce);
		}
		// As with persistence.xml, a failed search returns an empty array instead of null.
		return changes == null ? new TextFileChange[0] : changes;
	}
}
