/*
 * Carries what a composite entity icon needs: the image type, the status whose severity picks the
 * overlay, and base image data that may start null and be filled in later by the composite
 * descriptor.
 */
package com.ibm.jee.jpa.entity.config.util.overlay;

import com.ibm.jee.jpa.entity.config.util.overlay.JpaEntityConfigCompositeImageDescriptor.JpaEntityConfigImageType;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.graphics.ImageData;

public class JpaEntityConfigImageInfo {

	/**
	 * Not final, because the two-argument constructor leaves it null until setBaseImageData is
	 * called.
	 */
	private ImageData baseImageData;

	private final IStatus status;
	private final JpaEntityConfigImageType type;

	public JpaEntityConfigImageInfo(JpaEntityConfigImageType type, IStatus status) {
		this(type, status, null);
	}

	public JpaEntityConfigImageInfo(JpaEntityConfigImageType type, IStatus status, ImageData baseImageData) {
		this.type = type;
		this.status = status;
		this.baseImageData = baseImageData;
	}

	public ImageData getBaseImageData() {
		return baseImageData;
	}

	public IStatus getStatus() {
		return status;
	}

	public JpaEntityConfigImageType getType() {
		return type;
	}

	public void setBaseImageData(ImageData baseImageData) {
		this.baseImageData = baseImageData;
	}

}
