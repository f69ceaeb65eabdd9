package com.ibm.jee.common.annotations.ui.internal;

import com.ibm.etools.annotations.core.api.TriggerAnnotationNamesListProvider;
import com.ibm.jee.common.annotations.ui.internal.util.IJeeAnnotationLists;

import java.util.ArrayList;

/**
 * Provides a list of the annotations we will need to trigger on; these are the EJB 3 annotations
 * checked in pre-JEE 5 modules.
 */
public final class PreJee5AnnotationsNamesProvider extends TriggerAnnotationNamesListProvider
{
	private static final ArrayList<String> LIST;

	static
	{
		LIST = new ArrayList<String>(IJeeAnnotationLists.EJB3_ANNOTATION_NAMES_FOR_PRE_JEE5_MODULES);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.etools.annotations.core.api.TriggerAnnotationNamesListProvider#getTriggerAnnotationNames()
	 */
	@Override
	public ArrayList<String> getTriggerAnnotationNames()
	{
		return LIST;
	}
}
