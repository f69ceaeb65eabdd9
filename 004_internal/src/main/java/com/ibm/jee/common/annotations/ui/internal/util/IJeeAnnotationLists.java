/*
 * Holds two fixed sets of EJB3-related annotation names: one fully qualified, one without the
 * package. Callers can then match an annotation whether it was written with or without its
 * package.
 */
package com.ibm.jee.common.annotations.ui.internal.util;

import java.util.HashSet;
import java.util.Set;

public interface IJeeAnnotationLists {
	
	// A list of EJB3 related annotation names	
	public static final Set<String> EJB3_ANNOTATION_NAMES_FOR_PRE_JEE5_MODULES = 
		new HashSet<String>(){
		private static final long serialVersionUID = 1L;
		{
			add("javax.ejb.EJB");
			add("javax.ejb.EJBs");
			add("javax.persistence.PersistenceContext");
			add("javax.persistence.PersistenceUnit");
			add("javax.annotation.Resource");
			add("javax.annotation.Resources");
		}
	};
	
	// A list of EJB3 related annotation names without package portion
	public static final Set<String> EJB3_ANNOTATION_SHORT_NAMES_FOR_PRE_JEE5_MODULES = 
		new HashSet<String>(){
		private static final long serialVersionUID = 1L;
		{
			// Each entry here is the simple name of one entry in the qualified set above.
			add("EJB");
			add("EJBs");
			add("PersistenceContext");
			add("PersistenceUnit");
			add("Resource");
			add("Resources");
		}
	};

}
