/*
 * A grid layout that replaces the inherited lattice with one of three rows. Each child starts in a
 * row set by its priority and takes the first free slot along that row, wrapping to later rows and
 * back to row 0.
 */
package com.selvovo.internal.sync.architect.layouts;

import com.selvovo.internal.sync.architect.editparts.SystemComponentsEditPart;
import com.selvovo.internal.sync.architect.figures.AbstractObjectFigure;

import org.eclipse.draw2d.IFigure;

public class PriorityGridLayout extends SmartGridLayout {
	IPriorityProvider priorities;

	public PriorityGridLayout(SystemComponentsEditPart scene) {
		super(scene);
		priorities = IPriorityProvider.CONNECTOR_BASED;
	}

	@Override
	public void initialize(IFigure container) {
		// The superclass initialize runs first, and its lattice is then replaced.
		super.initialize(container);

		int connectionNodes = 0;
		int nonConnectionNodes = 0;
		for (Object child : container.getChildren()) {
			AbstractObjectFigure f = (AbstractObjectFigure) child;
			if (f.isConnection()) {
				connectionNodes++;
			} else {
				nonConnectionNodes++;
			}
		}
		// make room for connection / direct sync nodes
		int stackLength = Math.max(connectionNodes * 2, nonConnectionNodes * 2);
		// getRowsFit returns 2 here, so the row count is always 3.
		int rowCount = Math.max(3, getRowsFit());
		int columnCount = Math.max(1, (stackLength + rowCount - 1) / rowCount);
		lattice = new Cell[columnCount][rowCount];
		for (Object child : container.getChildren()) {
			IFigure f = (IFigure) child;
			AbstractObjectFigure af = (AbstractObjectFigure) f;
			Cell cell = new Cell();
			cell.figure = af;
			double targetColumn = priorities.getLocation(cell.figure.getObject());
			int c = 0;
			// Priority 0.9 gives row 2 and 0.4 gives row 1; the clamp keeps a priority of 1 in the
			// last row.
			int r = (int) (targetColumn * rowCount);
			r = Math.min(lattice[0].length - 1, r);
			while (lattice[c][r] != null) {
				c++;
				if (c >= lattice.length) {
					c = 0;
					r++;
				}
				if (r >= lattice[0].length) {
					r = 0;
				}
			}
			cell.move(c, r);
		}
	}

	@Override
	protected int getColumnsFit() {
		return 3;
	}

	@Override
	protected int getRowsFit() {
		return 2;
	}

}
