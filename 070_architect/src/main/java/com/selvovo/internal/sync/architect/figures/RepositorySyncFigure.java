/*
 * Extends the repository figure with a header row and a status text block below it. build() first
 * runs the parent's build, then adds a two-column header holding the status icon and a replacement
 * icon label that lays out at 250 pixels wide. The flow text figure follows and fills the width.
 * Expansion is disabled: the expand and contract hooks do nothing and isExpanded() always answers
 * false.
 */
package com.selvovo.internal.sync.architect.figures;

import com.selvovo.internal.sync.architect.ui.ArchitectUIPlugin;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.mylyn.commons.ui.CommonImages;

public class RepositorySyncFigure extends RepositoryFigure {

	private Shape topFigure;

	public RepositorySyncFigure(Object object) {
		super(object);
	}

	@Override
	protected void build() {
		super.build();

		topFigure = new RectangleFigure();
		topFigure.setOpaque(false);
		topFigure.setOutline(false);

		GridLayout topLayout = new GridLayout(2, false);
		topFigure.setLayoutManager(topLayout);

		add(topFigure);
		setConstraint(topFigure, new GridData(GridData.FILL, GridData.BEGINNING, true, false));

		// The width hint is fixed at 250 for both preferred and minimum size, so the header column
		// keeps that width whatever the caller asks.
		iconLabel = new Label() {

			@Override
			public Dimension getPreferredSize(int wHint, int hHint) {
				return super.getPreferredSize(250, hHint);
			}

			@Override
			public Dimension getMinimumSize(int wHint, int hHint) {
				return super.getMinimumSize(250, hHint);
			}
		};
		icon = CommonImages.getImage(getImage());

		iconLabel.setIcon(icon);
		iconLabel.setOpaque(true);
		iconLabel.setIconAlignment(PositionConstants.TOP);
		iconLabel.setFont(ArchitectUIPlugin.HOST_TITLE_FONT);
		iconLabel.setIconTextGap(4);
		iconLabel.setIconAlignment(PositionConstants.TOP);
		iconLabel.setTextAlignment(PositionConstants.BOTTOM);
		iconLabel.setText(getLabelText());
		iconLabel.setForegroundColor(ColorConstants.black);

		topFigure.add(iconLabel);

		topFigure.setConstraint(iconLabel, new GridData(GridData.BEGINNING, GridData.CENTER, true, true));

		buildStatusIcon();
		topFigure.add(statusIcon);
		topFigure.setConstraint(statusIcon, new GridData(GridData.END, GridData.BEGINNING, false, false));

		buildFlowPage();
		flowFigure.setForegroundColor(ColorConstants.black);
		setConstraint(flowFigure, new GridData(GridData.FILL, GridData.FILL, true, false));

	}

	/**
	 * Only the header and the flow figure keep the requested index; every other child is appended
	 * at the end, so it lands after them in the grid whatever index a caller passes.
	 */
	@Override
	public void add(IFigure figure, Object constraint, int index) {
		if (figure == topFigure || figure == flowFigure) {
			super.add(figure, constraint, index);
		} else {
			super.add(figure, constraint, getChildren().size());
		}
	}

	@Override
	protected void doExpand() {}

	@Override
	protected void doContract() {}

	@Override
	public boolean isExpanded() {
		return false;
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		return super.getPreferredSize(300, hHint);
	}

}
