/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.ui.FillWidthLayout (not served): lays the children of a composite
 * one under the other, each as wide as the composite and as high as it wants at that width.
 */
package org.eclipse.mylyn.commons.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class FillWidthLayout extends Layout {

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		int width = 0;
		int height = 0;
		for (Control child : composite.getChildren()) {
			Point size = child.computeSize(wHint, SWT.DEFAULT, flushCache);
			width = Math.max(width, size.x);
			height += size.y;
		}
		return new Point(wHint != SWT.DEFAULT ? wHint : width, height);
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		Rectangle area = composite.getClientArea();
		int y = area.y;
		for (Control child : composite.getChildren()) {
			int height = child.computeSize(area.width, SWT.DEFAULT, flushCache).y;
			child.setBounds(area.x, y, area.width, height);
			y += height;
		}
	}
}
