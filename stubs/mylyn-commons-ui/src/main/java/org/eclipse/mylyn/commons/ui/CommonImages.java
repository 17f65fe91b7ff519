/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.ui.CommonImages (bundle org.eclipse.mylyn.commons.ui, not served):
 * the image descriptors the parts name, drawn as blank 16x16 placeholder icons (the check boxes, which tell a
 * state, drawn as a box with or without a tick, and the refresh arrow, the only sign of its link), and a registry
 * that turns them (with an optional overlay) into images.
 */
package org.eclipse.mylyn.commons.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.internal.commons.ui.TaskListImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;

public class CommonImages {

	public static final ImageDescriptor BANNER_EXPORT = blank(75, 66);

	public static final ImageDescriptor BANNER_IMPORT = blank(75, 66);

	public static final ImageDescriptor CLEAR = blank(16, 16);

	public static final ImageDescriptor COPY = blank(16, 16);

	public static final ImageDescriptor INFORMATION = blank(16, 16);

	public static final ImageDescriptor WARNING = blank(16, 16);

	public static final ImageDescriptor OVERLAY_CLEAR = blank(7, 8);

	public static final ImageDescriptor PERSON = blank(16, 16);

	public static final ImageDescriptor PERSON_ME = blank(16, 16);

	public static final ImageDescriptor REMOVE = blank(16, 16);

	public static final ImageDescriptor TOOLBAR_ARROW_DOWN = blank(16, 16);

	public static final ImageDescriptor WEB = blank(16, 16);

	public static final ImageDescriptor CHECKBOX_CLEARED = checkbox(false);

	public static final ImageDescriptor CHECKBOX_SELECTED = checkbox(true);

	public static final ImageDescriptor COLLAPSE_ALL = blank(16, 16);

	public static final ImageDescriptor OVERLAY_WARNING = blank(7, 8);

	public static final ImageDescriptor OVERLAY_ERROR = blank(7, 8);

	public static final ImageDescriptor QUESTION = blank(16, 16);

	public static final ImageDescriptor REDO = blank(16, 16);

	public static final ImageDescriptor REFRESH_SMALL = refresh();

	private static final Map<ImageDescriptor, Image> images = new HashMap<>();

	private static final Map<String, ImageDescriptor> overlays = new HashMap<>();

	/** A blank (white) placeholder icon of the given size. */
	public static ImageDescriptor blank(int width, int height) {
		ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		data.transparentPixel = 0;
		return ImageDescriptor.createFromImageDataProvider(zoom -> zoom == 100 ? data : null);
	}

	/** A 16x16 check box: a grey square, with a dark tick when selected. */
	private static ImageDescriptor checkbox(boolean selected) {
		ImageData data = new ImageData(16, 16, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		data.transparentPixel = 0;
		for (int i = 2; i <= 13; i++) {
			data.setPixel(i, 2, 0x808080);
			data.setPixel(i, 13, 0x808080);
			data.setPixel(2, i, 0x808080);
			data.setPixel(13, i, 0x808080);
		}
		for (int x = 4; selected && x <= 11; x++) {
			int y = x <= 6 ? x + 2 : 14 - x;
			data.setPixel(x, y, 0x202020);
			data.setPixel(x, y + 1, 0x202020);
		}
		return ImageDescriptor.createFromImageDataProvider(zoom -> zoom == 100 ? data : null);
	}

	/** A 12x12 refresh glyph: a blue ring open at the top right, with an arrow head at the open end. */
	private static ImageDescriptor refresh() {
		ImageData data = new ImageData(12, 12, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		data.transparentPixel = 0;
		for (int x = 0; x < 12; x++) {
			for (int y = 0; y < 12; y++) {
				double d = Math.hypot(x - 5.5, y - 5.5);
				boolean gap = x > 5 && y < 5;
				boolean arrow = y >= 2 && y <= 5 && Math.abs(x - 9.5) <= y - 1.5;
				if ((d > 3.2 && d < 5.3 && !gap) || arrow) {
					data.setPixel(x, y, 0x1F5FA8);
				}
			}
		}
		return ImageDescriptor.createFromImageDataProvider(zoom -> zoom == 100 ? data : null);
	}

	/** The image of a descriptor, made once and kept until the display goes. */
	public static synchronized Image getImage(ImageDescriptor descriptor) {
		if (descriptor == null) {
			return null;
		}
		Image image = images.get(descriptor);
		if (image == null || image.isDisposed()) {
			image = descriptor.createImage(true);
			images.put(descriptor, image);
		}
		return image;
	}

	/** A task list icon with the overlay in its bottom left corner (wide or not, the stand-in draws it so). */
	public static Image getCompositeTaskImage(ImageDescriptor icon, ImageDescriptor overlay, boolean wide) {
		return getImageWithOverlay(icon, overlay, false, true);
	}

	/** The icon with the overlay drawn in the corner given by top/left. */
	public static synchronized Image getImageWithOverlay(ImageDescriptor icon, ImageDescriptor overlay, boolean top,
			boolean left) {
		if (icon == null) {
			return null;
		}
		String key = System.identityHashCode(icon) + ":" + System.identityHashCode(overlay) + ":" + top + ":" + left; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ImageDescriptor descriptor = overlays.get(key);
		if (descriptor == null) {
			descriptor = new TaskListImageDescriptor(icon, overlay, top, left);
			overlays.put(key, descriptor);
		}
		return getImage(descriptor);
	}
}
