package com.selvovo.internal.ca.clarity.ppm.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * The icons of the Clarity connector UI, under this plug-in's /icons/ folder, with their images
 * created once and kept in a registry.
 */
public class ClarityImages {

	private static ImageRegistry imageRegistry;

	public static final ImageDescriptor CA_16 = create("obj16", "ca.png"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final ImageDescriptor WIZARD_BANNER = create("wizban", "ca-wizard.png"); //$NON-NLS-1$ //$NON-NLS-2$

	private static ImageDescriptor create(String prefix, String name) {
		return ImageDescriptor.createFromFile(ClarityImages.class, "/icons/" + prefix + "/" + name); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static synchronized Image getImage(ImageDescriptor imageDescriptor) {
		if (imageRegistry == null) {
			imageRegistry = new ImageRegistry();
		}
		Image image = imageRegistry.get(String.valueOf(imageDescriptor.hashCode()));
		if (image == null) {
			image = imageDescriptor.createImage(true);
			imageRegistry.put(String.valueOf(imageDescriptor.hashCode()), image);
		}
		return image;
	}

	private ClarityImages() {
	}
}
