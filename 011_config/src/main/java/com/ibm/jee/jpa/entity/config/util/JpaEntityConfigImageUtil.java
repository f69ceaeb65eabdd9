/*
 * Builds SWT images and image descriptors for the entity config UI from GIF paths in two bundles:
 * this plug-in's own icons and the JPA UI bundle's object icons. Every public Image accessor goes
 * through a getImage overload, which resolves a descriptor with AbstractUIPlugin and then creates
 * a brand-new Image, so nothing is cached or shared between calls. Callers own every Image they
 * receive and must dispose it, while the one descriptor accessor leaves creation to its caller.
 */
package com.ibm.jee.jpa.entity.config.util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Provides images for Jpa Entity Config UI viewers.
 */
public class JpaEntityConfigImageUtil {

    /**
     * the JPA UI bundle id.
     */
    private static final String ORG_ECLIPSE_JPT_JPA_UI = "org.eclipse.jpt.jpa.ui"; //$NON-NLS-1$

    // Eclipse resources
    private static final String ICONS_SIZE16_COLUMN = "images/objects/basic.gif"; //$NON-NLS-1$
    /**
     * These paths are relative to the org.eclipse.jpt.jpa.ui bundle root and are only ever passed
     * together with ORG_ECLIPSE_JPT_JPA_UI.
     */
    private static final String ICONS_SIZE16_JPA_ENTITY_GIF = "images/objects/entity.gif"; //$NON-NLS-1$
    private static final String ICONS_SIZE16_MANY_TO_MANY_GIF = "images/objects/many-to-many.gif"; //$NON-NLS-1$
    private static final String ICONS_SIZE16_MANY_TO_ONE_GIF = "images/objects/many-to-one.gif"; //$NON-NLS-1$
    private static final String ICONS_SIZE16_ONE_TO_MANY_GIF = "images/objects/one-to-many.gif"; //$NON-NLS-1$
    private static final String ICONS_SIZE16_ONE_TO_ONE_GIF = "images/objects/one-to-one.gif"; //$NON-NLS-1$
    private static final String ICONS_SIZE16_PK_COLUMN = "images/objects/id.gif"; //$NON-NLS-1$

    // JPA Tools resources
    private static final String ICONS_SIZE16_NAMED_QUERY_GIF = "icons/size16/named_query.gif"; //$NON-NLS-1$
    /**
     * These paths resolve against this plug-in's own bundle, because their accessors call the
     * single-argument getImage or getImageDescriptor.
     */
    private static final String ICONS_SIZE16_DOWN_GIF = "icons/size16/down.gif"; //$NON-NLS-1$
    private static final String ICONS_SIZE16_CONDITION1_GIF = "icons/size16/condition1.gif"; //$NON-NLS-1$
    private static final String ICONS_OBJ16_JPA_OBJ_GIF = "icons/obj16/jpa_obj.gif"; //$NON-NLS-1$
    private static final String ICONS_SIZE16_UP_GIF = "icons/size16/up.gif"; //$NON-NLS-1$
    private static final String ICONS_WIZBAN_ADD_NAMED_QUERY_WIZ_GIF = "icons/wizban/add_named_query_wiz.gif"; //$NON-NLS-1$
    private static final String ICONS_WIZBAN_CONFIG_ENTITY_WIZ_GIF = "icons/wizban/entity_config_wiz.gif"; //$NON-NLS-1$
    private static final String ICONS_OBJ16_COMMON_ADD = "icons/obj16/common/add.gif"; //$NON-NLS-1$
    private static final String ICONS_OBJ16_COMMON_EDIT = "icons/obj16/common/edit.gif"; //$NON-NLS-1$
    private static final String ICONS_OBJ16_COMMON_REMOVE = "icons/obj16/common/remove.gif"; //$NON-NLS-1$
    private static final String ICONS_OVERLAY_ERROR = "icons/overlay/error_obj.gif"; //$NON-NLS-1$
    private static final String ICONS_OVERLAY_WARNING = "icons/overlay/warning_obj.gif"; //$NON-NLS-1$

    /**
     * Like every Image accessor here, each call allocates a new Image, so two calls give two
     * handles that must both be disposed.
     */
    public static Image getAddSize16Image() {
        return getImage(ICONS_OBJ16_COMMON_ADD);
    }

    public static Image getColumnSize16Image() {
        // Resolved in the JPA UI bundle, so the icon is available only while that bundle is
        // installed and contains the path.
        return getImage(ORG_ECLIPSE_JPT_JPA_UI, ICONS_SIZE16_COLUMN);
    }

    public static Image getCondition1Size16Image() {
        return getImage(ICONS_SIZE16_CONDITION1_GIF);
    }

    public static Image getDownArrowSize16Image() {
        return getImage(ICONS_SIZE16_DOWN_GIF);
    }

    public static Image getEditSize16Image() {
        return getImage(ICONS_OBJ16_COMMON_EDIT);
    }

    /**
     * Answer a standard error overlay icon that can be used by clients of the JPA
     * Entity Config plug-in.
     */
    public static Image getErrorOverlayImage() {
        // Overlay icons come from this plug-in's icons/overlay folder as plain images; combining
        // them with a base icon is left to the caller.
        return getImage(ICONS_OVERLAY_ERROR);
    }

    /**
     * Return a new image for the specified path in this plug-in.
     * <p>
     * Note that a new image is created on each call, and
     * the caller is responsible for disposing it.
     * </p>
     *
     * @param path String
     * @return Image the image at the specified path
     */
    private static Image getImage(final String path) {
        // The descriptor is resolved again on every call before createImage runs, so there is no
        // cache to clear when a path constant changes.
        return getImageDescriptor(path).createImage();
    }

    /**
     * Return a new image for the specified plug-in and path.
     * <p>
     * Note that a new image is created on each call, and
     * the caller is responsible for disposing it.
     * </p>
     *
     * @param pluginId String
     * @param path String
     * @return Image the image at the specified path
     */
    private static Image getImage(final String pluginId, final String path) {
        return getImageDescriptor(pluginId, path).createImage();
    }

    /**
     * @param path String
     * @return ImageDescriptor
     */
    private static ImageDescriptor getImageDescriptor(final String path) {
        // Fixes the bundle id to com.ibm.jee.jpa.entity.config, so a path such as
        // icons/size16/up.gif is read from that bundle's root.
        return getImageDescriptor("com.ibm.jee.jpa.entity.config", path); //$NON-NLS-1$
    }

    /**
     * @param pluginId String
     * @param path String
     * @return ImageDescriptor
     */
    private static ImageDescriptor getImageDescriptor(final String pluginId, final String path) {
        // This only locates the resource and wraps it in a descriptor; no operating-system image
        // is allocated until createImage is called.
        ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(pluginId, path);
        // Without the JPA UI bundle its images are read from the copies under the same paths in
        // this plug-in.
        return descriptor != null ? descriptor : AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.jee.jpa.entity.config", path); //$NON-NLS-1$
    }

    public static Image getJpaEntitySize16Image() {
        // The entity icon comes from images/objects in the JPA UI bundle, the same folder as the
        // relationship icons below.
        return getImage(ORG_ECLIPSE_JPT_JPA_UI, ICONS_SIZE16_JPA_ENTITY_GIF);
    }

    public static Image getJpaObjSize16Image() {
        return getImage(ICONS_OBJ16_JPA_OBJ_GIF);
    }

    public static Image getManyToManySize16Image() {
        return getImage(ORG_ECLIPSE_JPT_JPA_UI, ICONS_SIZE16_MANY_TO_MANY_GIF);
    }

    public static Image getManyToOneSize16Image() {
        return getImage(ORG_ECLIPSE_JPT_JPA_UI, ICONS_SIZE16_MANY_TO_ONE_GIF);
    }

    /**
     * Answer the standard named query icon that can be used by clients of the JPA
     * Entity Config plug-in.
     */
    public static Image getNamedQuerySize16Image() {
        // Read from this plug-in's icons/size16 folder, not from the JPA UI bundle.
        return getImage(ICONS_SIZE16_NAMED_QUERY_GIF);
    }

    public static Image getOneToManySize16Image() {
        return getImage(ORG_ECLIPSE_JPT_JPA_UI, ICONS_SIZE16_ONE_TO_MANY_GIF);
    }

    public static Image getOneToOneSize16Image() {
        return getImage(ORG_ECLIPSE_JPT_JPA_UI, ICONS_SIZE16_ONE_TO_ONE_GIF);
    }

    public static Image getPKColumnSize16Image() {
        return getImage(ORG_ECLIPSE_JPT_JPA_UI, ICONS_SIZE16_PK_COLUMN);
    }

    public static Image getRemoveSize16Image() {
        return getImage(ICONS_OBJ16_COMMON_REMOVE);
    }

    public static Image getUpArrowSize16Image() {
        return getImage(ICONS_SIZE16_UP_GIF);
    }

    /**
     * Answer a standard warning overlay icon that can be used by clients of the JPA
     * Entity Config plug-in.
     */
    public static Image getWarningOverlayImage() {
        return getImage(ICONS_OVERLAY_WARNING);
    }

    /**
     * Return the image for the Add Named Query wizard
     */
    public static Image getWizardAddNamedQueryImage() {
        return getImage(ICONS_WIZBAN_ADD_NAMED_QUERY_WIZ_GIF);
    }

    /**
     * Return the image descriptor for the Config Entity wizard
     */
    public static ImageDescriptor getWizardConfigEntityImageDescriptor() {
        // Unlike the other public methods this returns a descriptor, so no Image is created here
        // and the caller has nothing to dispose unless it creates one itself.
        return getImageDescriptor(ICONS_WIZBAN_CONFIG_ENTITY_WIZ_GIF);
    }

}
