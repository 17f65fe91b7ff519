/*
 * Draws a task mapping as a single-column grid box with a blue vertical gradient and a thin shadow
 * strip along its bottom. build() layers the border, layout and outline on top of the parent's
 * setup. update() and getLabelText() are empty, so the figure shows no text of its own.
 */
package com.selvovo.internal.sync.architect.figures;

import com.selvovo.internal.sync.architect.ui.ArchitectUIPlugin;
import com.selvovo.sync.studio.ui.branding.BrandingUtils;

import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A Figure for a mapping the overview diagram.
 */
public class TaskMappingFigure extends AbstractObjectFigure {

	public TaskMappingFigure(Object object) {
		super(object);
	}

	@Override
	protected void build() {
		super.build();
		updateColors();
		setBorder(new AbstractBorder() {

			@Override
			public Insets getInsets(IFigure figure) {
				// The 5-pixel bottom inset reserves room for the strip, and getPaintRectangle
				// shrinks the bounds by it: for bounds 50 high, rect is 45 high and the strip
				// covers y 40..43, starting 3 pixels from the left.
				return new Insets(0, 0, 5, 0);
			}

			@Override
			public void paint(IFigure figure, Graphics graphics, Insets insets) {

				graphics.setForegroundColor(BrandingUtils.getBranding().getBackgroundGradientEnd());
				graphics.setBackgroundColor(BrandingUtils.getBranding().getBackgroundGradientEnd());
				Rectangle rect = getPaintRectangle(figure, insets);
				graphics.fillGradient(rect.x + 3, rect.y + rect.height - 5, rect.width- 3, 3, true);

			}
		});
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 10;
		layout.marginHeight = 15;
		layout.verticalSpacing = 0;
		setLayoutManager(layout);
		setOutline(true);
		update();
	}

	@Override
	public void paintFigure(Graphics graphics) {
		Rectangle area = getClientArea();

		setForegroundColor(ColorConstants.white);
		setBackgroundColor(ArchitectUIPlugin.TASKTOP_COMPANY_LOGO_BLUE);
		graphics.fillGradient(area.x, area.y, area.width, area.height, true);
	}

	@Override
	public void update() {

	}

	@Override
	public String getLabelText() {
		return null;
	}

}
