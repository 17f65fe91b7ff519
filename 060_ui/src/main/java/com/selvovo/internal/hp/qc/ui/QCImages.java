package com.selvovo.internal.hp.qc.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * The icons of the QC connector UI, under this plug-in's /icons/ folder, with their images created once and kept in a
 * registry.
 */
public class QCImages {

	private static ImageRegistry imageRegistry;

	public static final ImageDescriptor ICON_ALM_16 = create("obj16", "alm.png"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final ImageDescriptor HP_WIZBAN = create("wizban", "hp.png"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final ImageDescriptor OVERLAY_QC_DEFECT = create("ovr16", "qc-defect.png"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final ImageDescriptor OVERLAY_QC_REQUIREMENT = create("ovr16", "qc-requirement.png"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final ImageDescriptor OVERLAY_QC_TEST = create("ovr16", "qc-test.png"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final ImageDescriptor OVERLAY_ALM_DEFECT = create("ovr16", "alm-defect.png"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final ImageDescriptor OVERLAY_ALM_REQUIREMENT = create("ovr16", "alm-requirement.png"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final ImageDescriptor OVERLAY_ALM_TEST = create("ovr16", "alm-test.png"); //$NON-NLS-1$ //$NON-NLS-2$

	private static ImageDescriptor create(String prefix, String name) {
		return ImageDescriptor.createFromFile(QCImages.class, "/icons/" + prefix + "/" + name); //$NON-NLS-1$ //$NON-NLS-2$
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

	private QCImages() {
	}
}
