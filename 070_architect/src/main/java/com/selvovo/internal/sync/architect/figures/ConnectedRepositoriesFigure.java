package com.selvovo.internal.sync.architect.figures;

import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.RectangleFigure;

/**
 * The figure of a repository's task mappings container: holds the figures of the mappings that connect the
 * repository to others, one under the other, drawing nothing of its own.
 */
public class ConnectedRepositoriesFigure extends RectangleFigure {

	public ConnectedRepositoriesFigure() {
		setOutline(false);
		setOpaque(false);
		setFill(false);
		setLayoutManager(new GridLayout(1, false));
	}
}
