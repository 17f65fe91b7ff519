/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.commons.ui.CompositeElementImageDescriptor (not served): an icon
 * with an overlay in its bottom-right corner, optionally widened to make room for it.
 */
package org.eclipse.mylyn.internal.commons.ui;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

public class CompositeElementImageDescriptor extends CompositeImageDescriptor {

	private final ImageData icon;

	private final ImageData overlay;

	private final Point size;

	public CompositeElementImageDescriptor(ImageDescriptor icon, ImageDescriptor overlay, boolean wide) {
		this.icon = icon.getImageData(100);
		this.overlay = overlay != null ? overlay.getImageData(100) : null;
		this.size = new Point(wide ? this.icon.width + 6 : this.icon.width, this.icon.height);
	}

	@Override
	protected void drawCompositeImage(int width, int height) {
		drawImage(zoom -> zoom == 100 ? icon : null, 0, 0);
		if (overlay != null) {
			drawImage(zoom -> zoom == 100 ? overlay : null, size.x - overlay.width, size.y - overlay.height);
		}
	}

	@Override
	protected Point getSize() {
		return size;
	}
}
