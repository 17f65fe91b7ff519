/*
 * Shows a repository as an expanded detail figure with its icon above the label and 100-pixel
 * corner arcs, and always prefers 100 by 100 pixels whatever the size hints.
 */
package com.selvovo.internal.sync.architect.figures;

import com.selvovo.internal.sync.architect.model.RepositoryNode;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;

public class RepositoryFigure extends DetailFigure {

	public RepositoryFigure(Object object) {
		super(object);
	}

	@Override
	protected void build() {
		setExpanded(true);

		buildSimpleFigure();
		buildIcon();
		iconLabel.setIconAlignment(PositionConstants.TOP);
		setCornerDimensions(new Dimension(100, 100));

		expand();
	}

	public RepositoryNode getRepository() {
		return (RepositoryNode) getObject();
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		return new Dimension(100, 100);
	}
}
