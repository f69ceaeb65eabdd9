/*
 * Orders text file changes by the offset of their root edit, highest first.
 */
package com.ibm.jee.jpa.ui.utils;

import java.util.Comparator;

import org.eclipse.ltk.core.refactoring.TextFileChange;

public class TextFileChangeReverseComparator implements Comparator<TextFileChange> {

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(TextFileChange change1, TextFileChange change2) {
		int offset1 = change1.getEdit().getOffset();
		int offset2 = change2.getEdit().getOffset();
		// For offsets 10 and 40 this returns 30, so the change at 40 sorts first.
		return offset2 - offset1;
	}

}
