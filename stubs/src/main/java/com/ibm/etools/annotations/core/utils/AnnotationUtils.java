/*
 * Stand-in for outside code: helpers of the annotations core.
 */
package com.ibm.etools.annotations.core.utils;

import java.util.List;

import com.ibm.etools.annotations.core.data.AnnotatedClassInfo;
import com.ibm.etools.annotations.core.data.AnnotationInfo;

public final class AnnotationUtils {

	private AnnotationUtils() {
	}

	/** The annotations of the class and of its direct members. */
	public static List<AnnotationInfo> getAllAnnotationInfosUtilMethod(AnnotatedClassInfo classInfo) {
		return classInfo.getAnnotationInfos();
	}

	/** "javax.ejb.EJB" gives "EJB"; a simple name is returned as it is. */
	public static String getAnnoNameFromLongName(String longName) {
		return longName.substring(longName.lastIndexOf('.') + 1);
	}
}
