/*
 * Stand-in for Draw2d's Shape (org.eclipse.draw2d), written for this project: the Shape of the served Draw2d 3.2
 * with the alpha and antialias settings of later Draw2d, which the shapes apply to the Graphics they paint with.
 */
package org.eclipse.draw2d;

/**
 * A figure drawn as a shape: filled by {@link #fillShape(Graphics)}, outlined by {@link #outlineShape(Graphics)}.
 */
public abstract class Shape extends Figure {

	protected int lineWidth = 1;
	protected int lineStyle = Graphics.LINE_SOLID;
	private boolean fill = true;
	private boolean outline = true;
	private boolean xorFill;
	private boolean xorOutline;
	/** null: the Graphics' own setting. */
	private Integer alpha;
	private Integer antialias;

	public Shape() {
	}

	protected abstract void fillShape(Graphics graphics);

	protected abstract void outlineShape(Graphics graphics);

	public int getLineStyle() {
		return lineStyle;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public boolean isOpaque() {
		return false;
	}

	public void paintFigure(Graphics graphics) {
		if (alpha != null) {
			graphics.setAlpha(alpha.intValue());
		}
		if (antialias != null) {
			graphics.setAntialias(antialias.intValue());
		}
		if (fill) {
			graphics.setXORMode(xorFill);
			fillShape(graphics);
		}
		if (outline) {
			graphics.setXORMode(xorOutline);
			graphics.setLineStyle(lineStyle);
			graphics.setLineWidth(lineWidth);
			outlineShape(graphics);
		}
	}

	/** The alpha (0 transparent to 255 opaque) the shape is painted with. */
	public void setAlpha(int value) {
		alpha = Integer.valueOf(value);
		repaint();
	}

	/** SWT.DEFAULT, SWT.OFF or SWT.ON. */
	public void setAntialias(int value) {
		antialias = Integer.valueOf(value);
		repaint();
	}

	public void setFill(boolean b) {
		if (fill != b) {
			fill = b;
			repaint();
		}
	}

	public void setFillXOR(boolean b) {
		if (xorFill != b) {
			xorFill = b;
			repaint();
		}
	}

	public void setLineWidth(int w) {
		if (lineWidth != w && w >= 0) {
			lineWidth = w;
			repaint();
		}
	}

	public void setLineStyle(int s) {
		if (lineStyle != s) {
			lineStyle = s;
			repaint();
		}
	}

	public void setOutline(boolean b) {
		if (outline != b) {
			outline = b;
			repaint();
		}
	}

	public void setOutlineXOR(boolean b) {
		if (xorOutline != b) {
			xorOutline = b;
			repaint();
		}
	}

	public void setXOR(boolean b) {
		xorOutline = xorFill = b;
		repaint();
	}
}
