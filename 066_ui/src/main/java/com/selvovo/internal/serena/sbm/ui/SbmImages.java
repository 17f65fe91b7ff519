package com.selvovo.internal.serena.sbm.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * Icon descriptors of the SBM connector, read from this plug-in's /icons/ folder, with their images
 * created once and cached in a registry.
 */
public class SbmImages {

	private static ImageRegistry imageRegistry;

	public static final ImageDescriptor BRANDING_16x16 = create("eview16", "sbm-16.png"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final ImageDescriptor WIZARD_BANNER = create("wizban", "sbm-wizban.png"); //$NON-NLS-1$ //$NON-NLS-2$

	private static ImageDescriptor create(String prefix, String name) {
		return ImageDescriptor.createFromFile(SbmImages.class, "/icons/" + prefix + "/" + name); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static synchronized Image getImage(ImageDescriptor descriptor) {
		if (imageRegistry == null) {
			imageRegistry = new ImageRegistry();
		}
		String key = String.valueOf(descriptor.hashCode());
		Image image = imageRegistry.get(key);
		if (image == null) {
			imageRegistry.put(key, descriptor);
			image = imageRegistry.get(key);
		}
		return image;
	}

	private SbmImages() {
	}
}
