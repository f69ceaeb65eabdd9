package com.ibm.jee.jpa.ui.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.jpt.core.JpaProject;
import org.eclipse.jpt.core.context.persistence.MappingFileRef;
import org.eclipse.jpt.core.context.persistence.PersistenceUnit;

public class JptHelper {

	/**
	 * Returns an iterator over zero or one file, empty when the project has no persistence.xml.
	 */
	public static final Iterator<IFile> getPersistenceXmlFiles(JpaProject jpaProject) {
		Collection<IFile> files = new ArrayList<IFile>();
		/* only one persistence.xml is used for JPA module */
		if(jpaProject.getRootContextNode().getPersistenceXml() != null) {
			files.add((IFile)jpaProject.getRootContextNode().getPersistenceXml().getResource());
		}
		return files.iterator();
	}
	
	public static final Iterator<IFile> getOrmXmlFiles(JpaProject jpaProject) {
		if(jpaProject.getRootContextNode().getPersistenceXml() == null)
			return new ArrayList<IFile>().iterator();
		ListIterator<? extends PersistenceUnit> pUnits = jpaProject.getRootContextNode().getPersistenceXml().getPersistence().persistenceUnits();
		/* use hash to avoid duplicates */
		Hashtable<String,IFile> fileshash = new Hashtable<String,IFile>();
		while(pUnits.hasNext()){
			PersistenceUnit punit=(PersistenceUnit)pUnits.next();
			ListIterator<? extends MappingFileRef> ormfiles = punit.mappingFileRefs();
			while(ormfiles.hasNext()){
				//there may be more than one orm.xml file - so we need
				//to put them all in our target list
				MappingFileRef ref = ormfiles.next();
				if (ref.getMappingFile() == null) {
					continue;
				}
				IFile file=(IFile) ref.getMappingFile().getResource();
				//only add if there isn't already one with this path in hash
				if (!fileshash.containsKey(file.getFullPath().toPortableString())) {
				fileshash.put(file.getFullPath().toPortableString(),file);
				}
			}
		}
		
		// Hashtable values come back in no defined order.
		return fileshash.values().iterator();
	}
}
