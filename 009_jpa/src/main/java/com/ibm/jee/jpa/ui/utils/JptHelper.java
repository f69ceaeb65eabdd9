/*
 * Static helpers that gather workspace files of a JPA project through DaliMethodResolver: its
 * persistence.xml file and the ORM mapping files that its persistence units reference. Both
 * methods return iterators and hand back an empty iterator instead of null when the project has no
 * persistence.xml.
 */
package com.ibm.jee.jpa.ui.utils;

import com.ibm.jee.jpa.compatibility.utility.DaliMethodResolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.core.context.persistence.MappingFileRef;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceUnit;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceXml;

public class JptHelper {
	
	/**
	 * Helper method to get persistence xmls
	 * @param jpaproject
	 * @return Iterator of persistence xmls
	 */
	public static final Iterator<IFile> getPersistenceXmlFiles(final JpaProject jpaproject) {
		Collection<IFile> files = new ArrayList<IFile>();
		PersistenceXml pxml = DaliMethodResolver.getPersistenceXml(jpaproject);
		// With no persistence.xml the list stays empty, so callers always get an iterator to loop
		// over.
		if (pxml != null)
			files.add((IFile) pxml.getResource());
		
		return files.iterator();
	}
	
	/**
	 * Helper method to get orm xmls
	 * @param jpaproject
	 * @return Iterator of orm xmls
	 */
	public static final Iterator<IFile> getOrmXmlFiles(final JpaProject jpaproject) {
		//get persistence units
		PersistenceXml pxml = DaliMethodResolver.getPersistenceXml(jpaproject);
		// Return an empty iterator early, since the root and its units below would be unreachable.
		if (pxml == null)
			return new ArrayList<IFile>().iterator();
		ListIterator<PersistenceUnit> pUnits = (ListIterator) DaliMethodResolver.getPersistentUnits(pxml.getRoot());
		//get orm
		Hashtable<String, IFile> fileshash = new Hashtable<String, IFile>();
		while (pUnits.hasNext()) {
			PersistenceUnit punit = pUnits.next();
			ListIterator<MappingFileRef> ormfiles = (ListIterator) DaliMethodResolver.getMappingFileRefs(punit);
			while (ormfiles.hasNext()) {
				MappingFileRef ref = ormfiles.next();
				// A reference whose mapping file cannot be resolved has no resource to report, so
				// it is skipped.
				if (ref.getMappingFile() == null)
					continue;
				// The table is keyed by the file's portable full path, so a mapping file
				// referenced by several units is stored once.
				IFile file = (IFile) ref.getMappingFile().getResource();
				if (!fileshash.contains(file.getFullPath().toPortableString())) 
					fileshash.put(file.getFullPath().toPortableString(), file);
			}
		}
		// The iteration order follows the Hashtable's own ordering, not the order of the units or
		// their references.
		return fileshash.values().iterator();
	}
}
