/*
 * Paints the branded background panel: a vertical gradient with the branding logo in the
 * bottom-right corner, 30 pixels from the right edge. Children are laid out in a three-column grid
 * with 20-pixel vertical and 10-pixel horizontal margins.
 */
package com.selvovo.internal.sync.architect.figures;

import com.selvovo.sync.studio.ui.branding.BrandingUtils;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

public class SystemFigure extends RectangleFigure {

	Image logo;

	public SystemFigure() {
		setFill(true);
		setOutline(false);
		setOpaque(false);
		GridLayout manager = new GridLayout(3, false);
		manager.marginHeight = 20;
		manager.marginWidth = 10;
		setLayoutManager(manager);
	}

	@Override
	public void paintFigure(Graphics graphics) {
		Rectangle rect = getClientArea();
		setForegroundColor(BrandingUtils.getBranding().getBackgroundGradientEnd());
		setBackgroundColor(BrandingUtils.getBranding().getBackgroundGradientStart());
		// Two gradient bands: for a 200-pixel-high area the first covers 0..165 and the second the
		// last 35 pixels; Math.max keeps the first height at least 1 for short areas.
		graphics.fillGradient(0, 0, rect.width, Math.max(1, rect.height - 35), true);
		graphics.fillGradient(0, Math.max(1, rect.height) - 35, rect.width, 35, true);

		// The logo is fetched once, on the first paint, and cached.
		if (logo == null) {
			logo = BrandingUtils.getBranding().getBackgroundLogo();
		}
		graphics.drawImage(logo,
				new Point(rect.width - (30 + logo.getBounds().width), rect.height - (logo.getBounds().height)));

	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Runs on attach, after super.addNotify, and gives this panel a GridData that fills and
		// grabs all space, so the parent's layout must accept GridData.
		getParent().setConstraint(this, new GridData(GridData.FILL, GridData.FILL, true, true));
	}

}
