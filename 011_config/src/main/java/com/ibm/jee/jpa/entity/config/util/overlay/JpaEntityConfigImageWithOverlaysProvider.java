/*
 * Supplies cached overlay icons for IJpaEntity objects. getImage turns an entity and a status into
 * an image info and builds a registry key from the type and status. It creates a new composite
 * descriptor only when the plugin's image registry has nothing under that key. The registry and
 * the single provider instance live in static fields, which are set on the first getInstance call.
 */
package com.ibm.jee.jpa.entity.config.util.overlay;

import com.ibm.jee.jpa.entity.config.internal.JpaEntityConfigPlugin;
import com.ibm.jee.jpa.entity.config.model.IJpaEntity;
import com.ibm.jee.jpa.entity.config.util.overlay.JpaEntityConfigCompositeImageDescriptor.JpaEntityConfigImageType;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * Class that acts as a image provider for IJpaEntity objects, overlaying
 * the status severity on the base image
 *
 *
 */
public class JpaEntityConfigImageWithOverlaysProvider {

	private static final char DELIMITOR = ':';
	/**
	 * Assigned by the private constructor, so it can only be used after getInstance has been
	 * called once.
	 */
	private static ImageRegistry imageRegistry = null;
	private static JpaEntityConfigImageWithOverlaysProvider jpaImageProvider = null;

	private JpaEntityConfigImageWithOverlaysProvider() {
		imageRegistry = JpaEntityConfigPlugin.getDefault().getImageRegistry();
	}

	public final static JpaEntityConfigImageWithOverlaysProvider getInstance() {
		if (jpaImageProvider == null)
			jpaImageProvider = new JpaEntityConfigImageWithOverlaysProvider();
		return jpaImageProvider;
	}

	private ImageDescriptor createImageDescriptor(JpaEntityConfigImageInfo info) {
		return new JpaEntityConfigCompositeImageDescriptor(info);
	}

	/**
	 * Get the image for a specific IJpaEntity
	 *
	 * @param object
	 * @param status
	 * @return Image - the image for the given object, or null if the object is not supported
	 */
	public Image getImage(Object object, IStatus status) {
		Image image = null;
		JpaEntityConfigImageInfo info = null;

		// Determine which type we should make
		if (object instanceof IJpaEntity) {
			info = getJpaEntityConfigImageInfo(object, status);
		}

		if (info != null) {
			// Images are reused across calls with the same type and status severity: ENTITY with a
			// given status yields "ENTITY:" followed by that status's severity.
			String key = getImageKey(info);
			image = imageRegistry.get(key);
			if (image == null) {
				// The image registry creates the image from the stored descriptor on the next get,
				// so the second lookup returns the new image.
				imageRegistry.put(key, createImageDescriptor(info));
				image = imageRegistry.get(key);
			}
		}

		// Null for anything that is not an IJpaEntity.
		return image;
	}

	/**
	 * Get the image key used in the registry and cache
	 *
	 * @param info
	 * @return String - key for registry and cache
	 */
	private String getImageKey(JpaEntityConfigImageInfo info) {
		StringBuilder builder = new StringBuilder();

		builder.append(info.getType());
		builder.append(DELIMITOR);
		Object status = info.getStatus();
		builder.append(status instanceof IStatus ? ((IStatus) status).getSeverity() : status);

		return builder.toString();
	}

	/**
	 * Get the image info for an IJpaEntity
	 *
	 * @param object
	 * @param status
	 * @return JpaEntityConfigImageInfo
	 */
	private JpaEntityConfigImageInfo getJpaEntityConfigImageInfo(Object object, IStatus status) {
		JpaEntityConfigImageType type = null;

		if (object instanceof IJpaEntity) { type = JpaEntityConfigImageType.ENTITY; }

		return new JpaEntityConfigImageInfo(type, status);
	}
}
