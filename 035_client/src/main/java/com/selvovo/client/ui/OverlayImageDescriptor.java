/*
 * Builds a composite icon by drawing the base image at the origin and then, if an overlay was
 * given, drawing the overlay flush against one corner chosen by top and left. The composite always
 * has exactly the base image's size.
 */
package com.selvovo.client.ui;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

/**
 * An icon with an overlay drawn in the corner given by top and left.
 */
public class OverlayImageDescriptor extends CompositeImageDescriptor {

	private final ImageData base;

	private final ImageData overlay;

	private final boolean top;

	private final boolean left;

	public OverlayImageDescriptor(ImageDescriptor icon, ImageDescriptor overlay, boolean top, boolean left) {
		// Only 100% zoom data is captured here, and the providers in drawCompositeImage hand it
		// out only for zoom 100. The icon must not be null because its data is read at once.
		this.base = icon.getImageData(100);
		// A null overlay is allowed and only skips the second draw.
		this.overlay = overlay != null ? overlay.getImageData(100) : null;
		this.top = top;
		this.left = left;
	}

	@Override
	protected void drawCompositeImage(int width, int height) {
		drawImage(zoom -> zoom == 100 ? base : null, 0, 0);
		if (overlay != null) {
			// The offset is the size difference, so a 16-pixel base with a 7-pixel overlay and
			// left false puts the overlay at x = 9.
			drawImage(zoom -> zoom == 100 ? overlay : null, left ? 0 : base.width - overlay.width,
					top ? 0 : base.height - overlay.height);
		}
	}

	@Override
	protected Point getSize() {
		return new Point(base.width, base.height);
	}
}
