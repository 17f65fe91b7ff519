/*
 * Holds image descriptors for the plugin's icons, each resolved when the class loads against the
 * bundle's /icons/ folder, with one subfolder per icon kind. create builds each URL through
 * makeIconFileURL and falls back to the missing-image descriptor when no URL can be built, so none
 * of the constants is null. getImage turns a descriptor into an SWT Image on first use and caches
 * it in one lazily created ImageRegistry, so repeated calls for the same descriptor return the
 * same Image.
 */
package com.selvovo.internal.sync.studio.ui;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public final class CommonSyncImages {

    private static final String T_TOOL = "tool16";

    private static final String T_OBJECT = "object16";

    private static final String T_WIZBAN = "wizban";

    /**
     * Null when the bundle has no /icons/ entry; makeIconFileURL then throws, so every descriptor
     * becomes the missing-image descriptor.
     */
    private static final URL BASE_URL = Platform.getBundle("com.selvovo.sync.server.ui").getEntry("/icons/");

    /**
     * Static fields initialise in declaration order, so BASE_URL is set before these descriptors
     * are built.
     */
    public static final ImageDescriptor ADD = create(T_TOOL, "add.png");

    public static final ImageDescriptor DELETE = create(T_TOOL, "delete.png");

    public static final ImageDescriptor DIRECTION_IN = create(T_OBJECT, "arrow_left.png");

    public static final ImageDescriptor DIRECTION_OUT = create(T_OBJECT, "arrow_right.png");

    public static final ImageDescriptor DIRECTION_BOTH = create(T_OBJECT, "arrow_both.png");

    public static final ImageDescriptor DIRECTION_NONE = create(T_OBJECT, "no_direction.png");

    public static final ImageDescriptor NEW_PARAMATER_WIZARD = create(T_WIZBAN, "newProp_wiz.png");

    public static final ImageDescriptor REPOSITORY_WIZARD = create(T_WIZBAN, "repository.gif");

    public static final ImageDescriptor SYNC_SOURCE = create(T_OBJECT, "sync-file-xml.png");

    public static final ImageDescriptor CHECKBOX_IMAGE = create(T_OBJECT, "check.png");

    public static final ImageDescriptor ERROR_IMAGE = create(T_OBJECT, "error.png");

    private static ImageRegistry imageRegistry;

    /**
     * For example, create(T_TOOL, "add.png") resolves to tool16/add.png under the icons folder.
     */
    private static ImageDescriptor create(String prefix, String name) {
        try {
            return ImageDescriptor.createFromURL(makeIconFileURL(prefix, name));
        } catch (MalformedURLException e) {
            return ImageDescriptor.getMissingImageDescriptor();
        }
    }

    public static Image getImage(ImageDescriptor imageDescriptor) {

        ImageRegistry imgRegistry = getImageRegistry();

        // obtain the cached image corresponding to the descriptor
        Image image = imgRegistry.get("" + imageDescriptor.hashCode());
        // The image is created only on the first request; passing true makes createImage return a
        // default image instead of null when the data can't be loaded.
        if (image == null) {

            image = imageDescriptor.createImage(true);
            // The registry owns the stored image, so callers must not dispose what getImage
            // returns.
            imgRegistry.put("" + imageDescriptor.hashCode(), image);
        }
        return image;
    }

    /**
     * The no-argument ImageRegistry constructor ties the registry to the current display, so the
     * first call must come from the UI thread.
     */
    private static ImageRegistry getImageRegistry() {
        if (imageRegistry == null) {
            imageRegistry = new ImageRegistry();
        }
        return imageRegistry;
    }

    private CommonSyncImages() {
    }

    private static URL makeIconFileURL(String prefix, String name) throws MalformedURLException {
        if (BASE_URL == null) {
            throw new MalformedURLException();
        }

        // The path prefix/name is resolved relative to BASE_URL.
        StringBuffer buffer = new StringBuffer(prefix);
        buffer.append('/');
        buffer.append(name);
        return new URL(BASE_URL, buffer.toString());
    }
}
