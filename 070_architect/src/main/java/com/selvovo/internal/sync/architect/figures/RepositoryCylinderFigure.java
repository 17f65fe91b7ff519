/*
 * Draws a repository node as a fixed-size cylinder: a gradient rectangle capped by two ellipses,
 * with a title, a status icon, a repository icon and, in the full-size variant, a status text
 * block. All children are placed by absolute XYLayout constraints. The constructor builds and
 * positions every child, then calls update(), which refreshes texts and icons from the shared
 * label provider whenever the model changes. A mouse-motion listener flips the highlight flag and
 * repaints, and paint() and the colour getters read that flag, so hover colours take effect on the
 * next repaint.
 */
package com.selvovo.internal.sync.architect.figures;

import com.selvovo.internal.sync.architect.model.RepositoryNode;
import com.selvovo.internal.sync.architect.ui.ArchitectLabelProvider;
import com.selvovo.internal.sync.architect.ui.ArchitectUIPlugin;
import com.selvovo.sync.studio.ui.branding.BrandingUtils;

import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Ellipse;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class RepositoryCylinderFigure extends RectangleFigure implements IObjectFigure {

	private final Object object;
	private Ellipse top;
	private RectangleFigure middle;
	private Ellipse bottom;

	private RectangleFigure middleMask;

	private Dimension fixedSize;
	private DetailFlowFigure flowFigure;

	/**
	 * Set by the mouse listener on enter and exit, and read by the three colour getters on each
	 * paint.
	 */
	boolean highlight;
	private Label statusIconLabel;
	private Label titleLabel;

	public RepositoryCylinderFigure(Object object, boolean fullSize) {
		this.object = object;
		if (fullSize) {
			fixedSize = new Dimension(200, 150);
		} else {
			fixedSize = new Dimension(100, 80);
		}
		// Cap height is a sixth of the height with integer division: 150/6 = 25 for full size, and
		// 80/6 = 13 for compact.
		final int cylinderDepth = fixedSize.height / 6;

		setBorder(new AbstractBorder() {

			@Override
			public Insets getInsets(IFigure figure) {
				return new Insets(0, 0, 0, 0);
			}

			@Override
			public void paint(IFigure figure, Graphics graphics, Insets insets) {

				graphics.setForegroundColor(BrandingUtils.getBranding().getBackgroundGradientEnd());
				graphics.setBackgroundColor(BrandingUtils.getBranding().getBackgroundGradientEnd());
				// With zero insets, getPaintRectangle is the figure's bounds, so the 3-pixel strip
				// starts 5 pixels right of the right edge and runs 20 pixels below the bottom;
				// both colours are the same, so the strip is one solid colour.
				Rectangle rect = getPaintRectangle(figure, insets);
				graphics.fillGradient(rect.x + rect.width + 5, rect.y, 3, rect.height + 20, false);

			}
		});
		setFill(false);
		setOutline(false);

		setLayoutManager(new XYLayout());

		top = new Ellipse() {
			@Override
			public Dimension getPreferredSize(int wHint, int hHint) {
				// Forces the cap height to cylinderDepth while keeping the width the Ellipse would
				// prefer.
				return new Dimension(super.getPreferredSize(wHint, hHint).width, cylinderDepth);
			}
		};

		middle = new RectangleFigure() {

			@Override
			public void paintFigure(Graphics graphics) {
				// Horizontal gradient (vertical is false): the left edge takes the min colour and
				// the right edge the max colour, and both switch with highlight.
				graphics.setForegroundColor(getGradientMinColor());
				graphics.setBackgroundColor(getGradientMaxColor());
				graphics.fillGradient(getBounds(), false);
			}

		};
		middle.setFill(true);

		middleMask = new RectangleFigure() {

			@Override
			public void paintFigure(Graphics graphics) {
				graphics.setForegroundColor(getGradientMinColor());
				graphics.setBackgroundColor(getGradientMaxColor());
				graphics.setAlpha(50);
				graphics.fillGradient(getBounds(), false);
			}

		};

		bottom = new Ellipse() {
			@Override
			public Dimension getPreferredSize(int wHint, int hHint) {
				return new Dimension(super.getPreferredSize(wHint, hHint).width, cylinderDepth);
			}
		};

		statusIconLabel = new Label();
		statusIconLabel.setOpaque(false);
		statusIconLabel.setIconAlignment(PositionConstants.TOP);

		titleLabel = new Label();
		titleLabel.setOpaque(false);
		titleLabel.setForegroundColor(ColorConstants.black);
		titleLabel.setTextAlignment(PositionConstants.LEFT);
		titleLabel.setLabelAlignment(PositionConstants.LEFT);
		titleLabel.setText(ArchitectLabelProvider.INSTANCE.getText(getObject()));
		titleLabel.setToolTip(new Label(ArchitectLabelProvider.INSTANCE.getTooltipText(getObject())));

		if (fullSize) {
			titleLabel.setFont(ArchitectUIPlugin.HOST_TITLE_FONT);

			// Only the full-size variant creates the status text figure, so flowFigure stays null
			// in compact mode and update() checks for that.
			flowFigure = new DetailFlowFigure(ArchitectLabelProvider.INSTANCE.getStatusText(getObject()));
		}

		Label reposIcon = new Label();
		// The icon size is passed to the label provider as a string, "64" or "32".
		int iconSize = 64;
		if (!fullSize) {
			iconSize = 32;
		}
		ImageDescriptor imageDescriptor = ArchitectLabelProvider.INSTANCE.getImageDescriptor(getObject(),
				Integer.toString(iconSize));
		if (imageDescriptor != null) {

			Image image = CommonImages.getImage(imageDescriptor);
			reposIcon.setIcon(image);
		}
		reposIcon.setOpaque(false);
		reposIcon.setIconAlignment(PositionConstants.LEFT);
		reposIcon.setIconTextGap(4);

		middle.setAntialias(SWT.ON);
		middleMask.setAntialias(SWT.ON);
		bottom.setAntialias(SWT.ON);
		top.setAntialias(SWT.ON);

		// Children paint in add order: the body first, then the bottom and top ellipses over its
		// ends, then the icons and labels on top.
		add(middle);
		add(bottom);
		add(top);
		add(reposIcon);
		if (fullSize) {
			add(flowFigure);
		}
		add(statusIconLabel);
		add(titleLabel);

		setConstraint(top, new Rectangle(0, 0, fixedSize.width, cylinderDepth));
		// The body spans from half a cap below the top to one cap above the bottom: for full size
		// it starts at y 12 with height 125 and ends at 137, inside the bottom ellipse at
		// 125..150, while the top ellipse at 0..25 covers its upper edge.
		setConstraint(middle, new Rectangle(0, cylinderDepth / 2, fixedSize.width, fixedSize.height - cylinderDepth));
		setConstraint(bottom, new Rectangle(0, fixedSize.height - cylinderDepth, fixedSize.width, cylinderDepth));
		setConstraint(statusIconLabel, new Rectangle(10, cylinderDepth + 15, 16, 16));

		// Full-size titles use the host title font; compact titles have no font set, so the JFace
		// default is measured instead, and the label height is that font's point height plus 15.
		Font titleFont = titleLabel.getFont() != null ? titleLabel.getFont() : JFaceResources.getDefaultFont();
		int fontHeight = titleFont.getFontData()[0].getHeight();

		setConstraint(titleLabel, new Rectangle(30, cylinderDepth + 14, fixedSize.width - 20, fontHeight + 15));

		// Integer division happens before the multiply: full size gives 200/3*2 = 132 and 75, and
		// compact gives 66 and 40.
		int reposX = fixedSize.width / 3 * 2;
		int reposY = fixedSize.height / 2;

		// Full size gives x 127, y 75 - 12 + 12 = 75 and a 64-pixel icon; compact gives x 61, y 40
		// - 6 + 12 = 46 and 32 pixels.
		Rectangle iconBounds = new Rectangle(reposX - 5, reposY - cylinderDepth / 2 + 12, iconSize, iconSize);
		setConstraint(reposIcon, iconBounds);

		if (fullSize) {
			// Full size only: the status text sits at (10, 75) and is 180 wide and 50 high.
			setConstraint(flowFigure, new Rectangle(10, reposY, fixedSize.width - 20, fixedSize.height / 3));
		}

		addMouseMotionListener(new MouseMotionListener.Stub() {
			@Override
			public void mouseEntered(MouseEvent me) {
				highlight = true;
				repaint();
			}

			@Override
			public void mouseExited(MouseEvent me) {
				highlight = false;
				repaint();
			}
		});
		// Must run after all labels exist, since it writes into them.
		update();
	}

	public Color getGradientMinColor() {
		if (!highlight) {
			return ColorConstants.white;
		} else {
			return ArchitectUIPlugin.OBJECT_MOUSEOVER_MIN_COLOR;
		}

	}

	public Color getGradientMaxColor() {
		if (!highlight) {
			return ArchitectUIPlugin.TASKTOP_COMPANY_LOGO_BLUE;
		} else {
			return ArchitectUIPlugin.OBJECT_MOUSEOVER_MAX_COLOR;
		}

	}

	public Color getFrameColor() {
		if (!highlight) {
			return ArchitectUIPlugin.GRAY_2_COLOR;
		} else {
			return ColorConstants.gray;
		}

	}

	/**
	 * Assumes the wrapped object is a RepositoryNode; the cast fails otherwise.
	 */
	public RepositoryNode getRepository() {
		return (RepositoryNode) getObject();
	}

	@Override
	public void paint(Graphics graphics) {
		// Shape colours are reapplied on every paint so a change to highlight shows as soon as
		// repaint() runs; super.paint then paints the children with them.
		top.setFill(true);
		top.setOutline(true);
		top.setOpaque(true);

		bottom.setFill(true);

		middleMask.setFill(true);
		middleMask.setOutline(false);

		top.setBackgroundColor(getGradientMinColor());
		bottom.setBackgroundColor(getGradientMaxColor());
		middle.setBackgroundColor(getGradientMaxColor());
		middle.setAlpha(100);

		middleMask.setBackgroundColor(getGradientMaxColor());
		middleMask.setAlpha(10);

		top.setForegroundColor(getFrameColor());
		middle.setForegroundColor(getFrameColor());
		bottom.setForegroundColor(getGradientMaxColor());

		super.paint(graphics);
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		// Ignores both hints; the size is fixed by the constructor's fullSize flag.
		return fixedSize;
	}

	@Override
	public Object getObject() {
		return object;
	}

	@Override
	public boolean isConnection() {
		return false;
	}

	@Override
	public void update() {
		statusIconLabel.setIcon(ArchitectLabelProvider.INSTANCE.getStatusImage(getObject(), "16"));
		String statusTooltip = ArchitectLabelProvider.INSTANCE.getStatusTooltip(getObject());
		// A null tooltip leaves any earlier tooltip in place rather than clearing it.
		if (statusTooltip != null) {
			statusIconLabel.setToolTip(new Label(statusTooltip));
		}
		titleLabel.setText(ArchitectLabelProvider.INSTANCE.getText(getObject()));
		// the status text figure only exists in the full-size variant
		if (flowFigure != null) {
			flowFigure.setText(ArchitectLabelProvider.INSTANCE.getStatusText(getObject()));
		}
	}
}
