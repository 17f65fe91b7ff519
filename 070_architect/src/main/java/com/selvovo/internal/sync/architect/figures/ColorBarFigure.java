/*
 * Abstract draw2d bar with a one-pixel two-tone border around one filled child rectangle per
 * color. Subclasses supply the colors and the values that size them. Each setBounds call runs
 * update to lay the regions out again.
 */
package com.selvovo.internal.sync.architect.figures;

import com.selvovo.internal.sync.architect.ui.ArchitectUIPlugin;

import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * Bar of colored regions whose widths are proportional to the given values.
 */
public abstract class ColorBarFigure extends RectangleFigure {

	public ColorBarFigure() {
		setOutline(false);
		setFill(false);
		setOpaque(false);

		setBorder(new AbstractBorder() {

			@Override
			public Insets getInsets(IFigure figure) {
				return new Insets(1, 1, 1, 1);
			}

			@Override
			public void paint(IFigure figure, Graphics graphics, Insets insets) {
				graphics.setBackgroundColor(ArchitectUIPlugin.GRAY_2_COLOR);
				Rectangle rect = getPaintRectangle(figure, insets);
				graphics.fillRectangle(rect.x, rect.y, 1, rect.height);
				graphics.fillRectangle(rect.right() - 1, rect.y, 1, rect.height);
				graphics.fillRectangle(rect.x, rect.y, rect.width + 1, 1);
				graphics.setBackgroundColor(ArchitectUIPlugin.GRAY_1_COLOR);
				graphics.fillRectangle(rect.x, rect.bottom() - 1, rect.width + 1, 1);
			}

		});
		setLayoutManager(new XYLayout());

		// Child order follows color order, and update relies on this to pair each region with its
		// value by index.
		for (Color color : getColors()) {
			createRegion(color);
		}

		update();
	}

	RectangleFigure createRegion(Color color) {
		RectangleFigure region = new RectangleFigure();
		add(region);

		region.setBackgroundColor(color);
		region.setOutline(false);
		region.setFill(true);
		region.setOpaque(true);

		return region;
	}

	@Override
	public void setBounds(Rectangle rect) {
		super.setBounds(rect);
		update();
	}

	public void update() {
		// Bounds are still empty while the constructor runs, so its call to update does nothing,
		// and the first layout happens in setBounds.
		if (bounds.isEmpty()) {
			return;
		}

		int rawWidth = 0;
		Integer[] values = getValues();
		// getValues must return at least as many entries as getColors.
		for (int i = 0; i < getColors().length; i++) {
			rawWidth += values[i];
		}

		Rectangle area = getClientArea();

		double start = 0;
		double end = 0;

		for (int i = 0; i < getChildren().size(); i++) {
			end = end + values[i];
			// Edges come from running sums, so each edge is truncated on its own and errors don't
			// add up. For example, values 1 and 3 over a width of 100 give edges 0 to 25 and 25 to
			// 100.
			int startBounds = (int) (start * area.width / rawWidth);
			int endBounds = (int) (end * area.width / rawWidth);
			RectangleFigure region = (RectangleFigure) getChildren().get(i);
			// The extra pixel overlaps the next region, so no gap shows between truncated edges;
			// in the example the widths are 26 and 76.
			int width = endBounds - startBounds + 1;
			region.setBounds(new Rectangle(startBounds + area.x, area.y, width, area.height));
			start = start + values[i];
			region.repaint();
		}
	}

	protected abstract Integer[] getValues();

	protected abstract Color[] getColors();

}
