/*
 * Builds an icon that draws the entity base image and, for a warning or error status, a scaled
 * overlay near its lower-left corner. The constructor fills in the info's base image data when it
 * is missing, because drawing and getSize read it later. The info object is shared and changed in
 * place.
 */
package com.ibm.jee.jpa.entity.config.util.overlay;

import com.ibm.jee.jpa.entity.config.util.JpaEntityConfigImageUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

public class JpaEntityConfigCompositeImageDescriptor extends CompositeImageDescriptor {

	public enum JpaEntityConfigImageType { ENTITY };

	private final JpaEntityConfigImageInfo info;

	private static final int SIDE_PADDING = 1;

	public JpaEntityConfigCompositeImageDescriptor(JpaEntityConfigImageInfo info) {
		super();
		this.info = info;

		// This must run before getSize or drawCompositeImage, since both read the base image data
		// without checking for null.
		initBaseImageData();
	}

	private void drawBaseImage() {
		drawImage(info.getBaseImageData(), SIDE_PADDING, SIDE_PADDING);
	}

	@Override
	protected void drawCompositeImage(int width, int height) {
		this.drawBaseImage();
		this.drawStatusOverlay();
	}

	private void drawStatusOverlay() {
		ImageData did = null;
		switch(info.getStatus().getSeverity()) {
		case IStatus.WARNING:
			did = JpaEntityConfigImageUtil.getWarningOverlayImage().getImageData().scaledTo(15, 15);
			break;
		case IStatus.ERROR:
			did = JpaEntityConfigImageUtil.getErrorOverlayImage().getImageData().scaledTo(15, 15);
			break;
		default:
			break;
		}

		// Any severity other than WARNING or ERROR, such as OK or INFO, leaves did null, so only
		// the base image is drawn.
		if(did != null) {
			ImageData id = info.getBaseImageData();
			int yValue = id.height;
			// For a 16-pixel-high base, the 15x15 overlay is placed at x = -3, y = 6, covering the
			// lower-left of the icon.
			drawImage(did, -3, yValue-10);
		}
	}

	@Override
	protected Point getSize() {
		ImageData id = info.getBaseImageData();
		// The size is three pixels larger than the base each way, so a 16x16 base gives 19x19.
		return new Point(id.width+3, id.height+3);
	}

	private void initBaseImageData() {
		if(info.getBaseImageData() != null) return;

		switch (info.getType()) {
		case ENTITY:
			info.setBaseImageData(JpaEntityConfigImageUtil.getJpaEntitySize16Image().getImageData());
			break;

		default:
			info.setBaseImageData(JpaEntityConfigImageUtil.getJpaEntitySize16Image().getImageData());
			break;
		}
	}


}
