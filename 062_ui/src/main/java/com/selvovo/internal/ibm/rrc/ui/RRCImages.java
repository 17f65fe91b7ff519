package com.selvovo.internal.ibm.rrc.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * The icons of the RRC connector UI, under this plug-in's /icons/ folder, with their images created once and kept
 * in a registry.
 */
public class RRCImages {

	private static ImageRegistry imageRegistry;

	public static final ImageDescriptor RRC_ICON = create("obj16", "rrc.png"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final ImageDescriptor WIZARD_COLLECTION = create("obj16", "collection.png"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final ImageDescriptor REQUIREMENT_OVERLAY = create("ovr16", "requirement.png"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final ImageDescriptor WIZBAN = create("wizban", "rrc-wizard.png"); //$NON-NLS-1$ //$NON-NLS-2$

	private static ImageDescriptor create(String prefix, String name) {
		return ImageDescriptor.createFromFile(RRCImages.class, "/icons/" + prefix + "/" + name); //$NON-NLS-1$ //$NON-NLS-2$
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

	private RRCImages() {
	}
}
