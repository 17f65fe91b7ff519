/*
 * Object figure that is collapsed by default and expands to show the object's status text in a
 * wrapped flow while the pointer is over it. Mouse enter and exit drive expand and contract, and
 * each is guarded by the expanded flag. Both run between Animation.markBegin and Animation.run
 * with LayoutAnimator attached to ancestors for the duration, so the resize is animated.
 */
package com.selvovo.internal.sync.architect.figures;

import org.eclipse.draw2d.Animation;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutAnimator;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.PageFlowLayout;
import org.eclipse.draw2d.text.TextFlow;

public abstract class DetailFigure extends AbstractObjectFigure {

	private boolean expanded;
	protected FlowPage flowFigure;

	public DetailFigure(Object object) {
		super(object);
		addMouseMotionListener(new MouseMotionListener.Stub() {
			@Override
			public void mouseEntered(MouseEvent me) {
				checkEnter();
			}

			@Override
			public void mouseExited(MouseEvent me) {
				checkExit(me);
			}
		});

	}

	@Override
	protected void build() {
		// Forcing the flag true makes contract actually run during construction, leaving the
		// figure collapsed; the base build's transparency settings are not applied.
		setExpanded(true);
		contract();
	}

	protected void contract() {
		if (isExpanded()) {
			doContract();
		}

	}

	protected IFigure getRootParent() {
		IFigure root = getParent();
		while (root != null && root.getParent() != null) {
			root = root.getParent();
		}
		return root;
	}

	protected void doContract() {
		if (getParent() != null) {
			getParent().addLayoutListener(LayoutAnimator.getDefault());
		}
		Animation.markBegin();
		if (flowFigure != null) {
			remove(flowFigure);
		}
		setExpanded(false);
		// With no parent, as during construction, only this figure is revalidated.
		if (getParent() != null) {
			getParent().getParent().revalidate();
		} else {
			revalidate();
		}
		Animation.run();
		if (getParent() != null) {
			getParent().removeLayoutListener(LayoutAnimator.getDefault());
		}

	}

	protected void expand() {
		if (!isExpanded()) {
			doExpand();
		}
	}

	protected void checkExit(MouseEvent me) {

		// A pointer still within the bounds leaves the figure expanded.
		if (!new Rectangle(getLocation(), getSize()).contains(me.getLocation())) {
			contract();
		}
		revalidate();
	}

	protected void checkEnter() {
		expand();
		revalidate();
	}

	protected void doExpand() {

		// Needs three ancestor levels, because an animator is attached to the parent, grandparent
		// and great-grandparent and removed after Animation.run.
		getParent().addLayoutListener(LayoutAnimator.getDefault());
		getParent().getParent().addLayoutListener(LayoutAnimator.getDefault());
		getParent().getParent().getParent().addLayoutListener(LayoutAnimator.getDefault());
		Animation.markBegin();
		buildFlowPage();
		setExpanded(true);
		getParent().getParent().revalidate();

		Animation.run();
		getParent().removeLayoutListener(LayoutAnimator.getDefault());
		getParent().getParent().removeLayoutListener(LayoutAnimator.getDefault());
		getParent().getParent().getParent().removeLayoutListener(LayoutAnimator.getDefault());

	}

	protected void buildFlowPage() {
		// The page and its status text are built once, on first expansion; later expansions re-add
		// the same page, which doContract removed.
		if (flowFigure == null) {
			flowFigure = new FlowPage();
			PageFlowLayout manager = new PageFlowLayout(flowFigure);
			flowFigure.setLayoutManager(manager);
			TextFlow text = new TextFlow(getStatusText()) {
				@Override
				public Dimension getPreferredSize(int wHint, int hHint) {
					// Wraps the status text at a fixed width of 250 whatever width is offered.
					return super.getPreferredSize(250, hHint);
				}

			};
			text.setFont(getFont());
			flowFigure.add(text);
			flowFigure.setForegroundColor(ColorConstants.lightGray);
		}
		add(flowFigure);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
