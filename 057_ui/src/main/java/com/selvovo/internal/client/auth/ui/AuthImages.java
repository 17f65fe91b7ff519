/*
 * Turns image files under this bundle's icons folder into image descriptors, and descriptors into
 * SWT images on demand. getImage builds one shared ImageRegistry on first use and keeps each image
 * under the descriptor's hash code, so repeated calls return the same Image, which the registry
 * owns.
 */
package com.selvovo.internal.client.auth.ui;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Images of the account and licence screens, read from this bundle's icons folder.
 */
public class AuthImages {

	private static final String WIZBAN = "icons/wizban/"; //$NON-NLS-1$

	public static final ImageDescriptor BANNER_CREDENTIALS = create(WIZBAN, "banner-credentials.png"); //$NON-NLS-1$

	private static ImageRegistry imageRegistry;

	private static ImageDescriptor create(String prefix, String name) {
		Bundle bundle = FrameworkUtil.getBundle(AuthImages.class);
		// Inside OSGi the path is resolved through the bundle, and outside it through the class
		// loader; a file that is not found gives the missing-image descriptor instead of null.
		URL url = bundle != null ? FileLocator.find(bundle, new Path(prefix + name), null)
				: AuthImages.class.getClassLoader().getResource(prefix + name);
		return url != null ? ImageDescriptor.createFromURL(url) : ImageDescriptor.getMissingImageDescriptor();
	}

	/**
	 * The image of the descriptor, made once and kept in a registry disposed with the display.
	 */
	public static synchronized org.eclipse.swt.graphics.Image getImage(ImageDescriptor descriptor) {
		if (descriptor == null) {
			return null;
		}
		if (imageRegistry == null) {
			// Display.getCurrent is non-null only on a UI thread, so from any other thread the
			// default display is used; the registry stays bound to the display chosen on the first
			// call.
			imageRegistry = new ImageRegistry(Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault());
		}
		String key = String.valueOf(descriptor.hashCode());
		org.eclipse.swt.graphics.Image image = imageRegistry.get(key);
		if (image == null) {
			imageRegistry.put(key, descriptor);
			image = imageRegistry.get(key);
		}
		return image;
	}
}
