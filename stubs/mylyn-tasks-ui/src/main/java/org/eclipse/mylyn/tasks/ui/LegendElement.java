/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.LegendElement (not served): one entry of a connector's legend: a
 * label and the task icon with an overlay.
 */
package org.eclipse.mylyn.tasks.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.swt.graphics.Image;

public class LegendElement {

	private final String label;

	private final ImageDescriptor overlay;

	private LegendElement(String label, ImageDescriptor overlay) {
		this.label = label;
		this.overlay = overlay;
	}

	public static LegendElement createTask(String label, ImageDescriptor overlay) {
		return new LegendElement(label, overlay);
	}

	public String getLabel() {
		return label;
	}

	public Image getImage() {
		return CommonImages.getImageWithOverlay(TasksUiImages.TASK, overlay, false, false);
	}

	public void dispose() {
	}
}
