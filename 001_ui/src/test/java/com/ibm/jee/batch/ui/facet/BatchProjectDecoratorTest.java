/*
 * Checks which projects get the batch project overlay. decorate finds the decorator by its id in
 * the org.eclipse.ui.decorators extension point and instantiates its class. It then runs the
 * decorator against a stub IDecoration that records the quadrant of each overlay. The batch
 * utility project gets one top-left overlay, while a web project with the same facet and a folder
 * get none.
 */
package com.ibm.jee.batch.ui.facet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ibm.jee.batch.ui.BatchTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.IDecorationContext;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.junit.After;
import org.junit.Test;

public class BatchProjectDecoratorTest {

	private IProject batch;
	private IProject web;

	@After
	public void deleteProjects() throws Exception {
		BatchTestSupport.delete(batch, web);
	}

	/**
	 * If several extensions share the id, the last one found is used.
	 */
	private static List<Integer> decorate(Object element) throws Exception {
		ILightweightLabelDecorator decorator = null;
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.decorators")) {
			if ("com.ibm.jee.batch.ui.projectDecorator".equals(e.getAttribute("id"))) {
				decorator = (ILightweightLabelDecorator) e.createExecutableExtension("class");
			}
		}
		List<Integer> overlays = new ArrayList<Integer>();
		decorator.decorate(element, new IDecoration() {
			public void addOverlay(ImageDescriptor overlay, int quadrant) {
				// Loading image data at 100% zoom checks that the overlay's image resource
				// actually resolves.
				assertNotNull(overlay.getImageData(100));
				overlays.add(quadrant);
			}

			public void addOverlay(ImageDescriptor overlay) {
				// The one-argument form is recorded as TOP_RIGHT, so a decorator using it would
				// fail the TOP_LEFT assertion.
				addOverlay(overlay, IDecoration.TOP_RIGHT);
			}

			// Prefix, suffix, color and font calls are ignored; only overlays are recorded.
			public void addPrefix(String prefix) {
			}

			public void addSuffix(String suffix) {
			}

			public void setForegroundColor(org.eclipse.swt.graphics.Color color) {
			}

			public void setBackgroundColor(org.eclipse.swt.graphics.Color color) {
			}

			public void setFont(org.eclipse.swt.graphics.Font font) {
			}

			public IDecorationContext getDecorationContext() {
				return null;
			}
		});
		return overlays;
	}

	@Test
	public void onlyBatchProjectsThatAreNeitherWebNorEjbGetTheOverlay() throws Exception {
		batch = BatchTestSupport.createModuleProject("decobatch", "java", "jst.utility", "com.ibm.jee.batch");
		web = BatchTestSupport.createModuleProject("decoweb", "java", "jst.web", "com.ibm.jee.batch");
		assertEquals(List.of(IDecoration.TOP_LEFT), decorate(batch));
		assertEquals(List.of(), decorate(web));
		// A folder inside a batch project is not a project, so it gets no overlay.
		assertEquals(List.of(), decorate(batch.getFolder("src")));
	}
}
