/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.ui.FillWidthLayout (not served): lays the children of a composite
 * one under the other, each as wide as the composite and as high as it wants at that width; the last one also fills
 * the height the composite has left (a page's body, whose one child is the page).
 */
package org.eclipse.mylyn.commons.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class FillWidthLayout extends Layout {

	private final int marginLeft;

	private final int marginRight;

	private final int marginTop;

	private final int marginBottom;

	public FillWidthLayout() {
		this(null, 0, 0, 0, 0);
	}

	/** With margins around the children; the composite is the one laid out (kept for its callers). */
	public FillWidthLayout(Composite layoutAdvisor, int marginLeft, int marginRight, int marginTop, int marginBottom) {
		this.marginLeft = marginLeft;
		this.marginRight = marginRight;
		this.marginTop = marginTop;
		this.marginBottom = marginBottom;
	}

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		int width = 0;
		int height = 0;
		for (Control child : composite.getChildren()) {
			Point size = child.computeSize(wHint != SWT.DEFAULT ? Math.max(0, wHint - marginLeft - marginRight)
					: SWT.DEFAULT, SWT.DEFAULT, flushCache);
			width = Math.max(width, size.x);
			height += size.y;
		}
		return new Point(wHint != SWT.DEFAULT ? wHint : width + marginLeft + marginRight,
				height + marginTop + marginBottom);
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		Rectangle area = composite.getClientArea();
		int width = Math.max(0, area.width - marginLeft - marginRight);
		int y = area.y + marginTop;
		Control[] children = composite.getChildren();
		for (Control child : children) {
			int height = child.computeSize(width, SWT.DEFAULT, flushCache).y;
			if (child == children[children.length - 1]) {
				height = Math.max(height, area.y + area.height - marginBottom - y);
			}
			child.setBounds(area.x + marginLeft, y, width, height);
			y += height;
		}
	}
}
