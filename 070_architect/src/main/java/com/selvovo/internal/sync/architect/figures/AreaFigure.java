/*
 * Transparent rounded area for one role, with a grid layout for its children and a 1000 by 1000
 * starting size.
 */
package com.selvovo.internal.sync.architect.figures;

import com.selvovo.internal.sync.architect.model.RoleAreaNode;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;

public class AreaFigure extends RoundedRectangle {

	private final RoleAreaNode model;

	public AreaFigure(RoleAreaNode model) {
		this.model = model;
		setCornerDimensions(new Dimension(12, 12));

		setFill(false);
		setOutline(false);
		setOpaque(false);
		setSize(1000, 1000);
		GridLayout manager = new GridLayout();
		setLayoutManager(manager);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Once the area is in its parent, it fills its cell both ways and grabs spare height; only
		// the SYNC area also grabs spare width.
		boolean fill = model == RoleAreaNode.SYNC;
		getParent().setConstraint(this, new GridData(SWT.FILL, SWT.FILL, fill, true));
	}
}
