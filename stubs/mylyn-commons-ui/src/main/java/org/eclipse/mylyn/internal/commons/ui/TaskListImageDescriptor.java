/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.commons.ui.TaskListImageDescriptor (not served): an icon with an
 * optional overlay drawn in one of its corners.
 */
package org.eclipse.mylyn.internal.commons.ui;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

public class TaskListImageDescriptor extends CompositeImageDescriptor {

	private final ImageData base;

	private final ImageData overlay;

	private final boolean top;

	private final boolean left;

	private final Point size;

	public TaskListImageDescriptor(ImageDescriptor baseImageDescriptor, ImageDescriptor overlayDescriptor,
			boolean top, boolean left) {
		this.base = baseImageDescriptor.getImageData(100);
		this.overlay = overlayDescriptor != null ? overlayDescriptor.getImageData(100) : null;
		this.top = top;
		this.left = left;
		this.size = new Point(base.width, base.height);
	}

	@Override
	protected void drawCompositeImage(int width, int height) {
		drawImage(zoom -> zoom == 100 ? base : null, 0, 0);
		if (overlay != null) {
			int x = left ? 0 : size.x - overlay.width;
			int y = top ? 0 : size.y - overlay.height;
			drawImage(zoom -> zoom == 100 ? overlay : null, x, y);
		}
	}

	@Override
	protected Point getSize() {
		return size;
	}
}
