/*
 * Invisible one-column container that, once added, sits at the start of its parent's cell
 * horizontally while filling and grabbing the full height.
 */
package com.selvovo.internal.sync.architect.figures;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.swt.SWT;

public class BucketFigure extends RectangleFigure {
	public BucketFigure() {
		setOutline(false);
		setOpaque(false);
		setFill(false);
		setLayoutManager(new GridLayout(1, true));
	}

	@Override
	public void addNotify() {
		super.addNotify();
		getParent().setConstraint(this,
				new GridData(SWT.BEGINNING, SWT.FILL, false, true));
	}
}
