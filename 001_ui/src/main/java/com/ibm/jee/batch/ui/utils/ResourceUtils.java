/*
 * Opens a workspace file in its default editor on the active workbench page and logs failures.
 */
package com.ibm.jee.batch.ui.utils;

import com.ibm.jee.batch.ui.BatchUIPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class ResourceUtils {

	/**
	 * Opens the file in its default editor on the active page.
	 */
	public static void openResource(IFile file) {
		// A null file is ignored without error.
		if (file == null) {
			return;
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// With no active window or page, nothing is opened.
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		if (page != null) {
			try {
				IDE.openEditor(page, file, true);
			} catch (PartInitException e) {
				// A failed editor start is logged, not thrown, so callers go on.
				BatchUIPlugin.logError(e);
			}
		}
	}
}
