/*
 * A grid layout that puts figures with equal priority in the same row and orders the rows by
 * ascending priority. Within a row, figures take columns from 0 in child order. Each initialize
 * builds a fresh object-to-cell map and lattice without calling the superclass version.
 */
package com.selvovo.internal.sync.architect.layouts;

import com.selvovo.internal.sync.architect.editparts.SystemComponentsEditPart;
import com.selvovo.internal.sync.architect.figures.IObjectFigure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

public class PriorityConnectionsGridLayout extends SmartGridLayout {
	/**
	 * A package-private, non-final field, fixed to CONNECTOR_BASED at construction.
	 */
	IPriorityProvider priorities = IPriorityProvider.CONNECTOR_BASED;

	public PriorityConnectionsGridLayout(SystemComponentsEditPart sceneModel) {
		super(sceneModel);
	}

	@Override
	public void initialize(IFigure container) {
		cellForObject = new HashMap<Object, Cell>();
		// first form rows based on priority order
		Map<Double, List<IObjectFigure>> priorityRows = new HashMap<Double, List<IObjectFigure>>();
		for (Object child : container.getChildren()) {
			// Every child must implement IObjectFigure or the cast throws.
			IFigure f = (IFigure) child;
			IObjectFigure of = (IObjectFigure) f;
			double priority = priorities.getLocation(of.getObject());
			// Keys are boxed doubles, so only exactly equal priorities share a row.
			List<IObjectFigure> rowFigures = priorityRows.get(priority);
			if (rowFigures == null) {
				rowFigures = new ArrayList<IObjectFigure>();
				priorityRows.put(priority, rowFigures);
			}
			rowFigures.add(of);
		}
		// the widest row determines the number of columns
		int firstRowLength = 0;
		{
			for (Map.Entry<Double, List<IObjectFigure>> e : priorityRows.entrySet()) {
				int size = e.getValue().size();
				if (size > firstRowLength) {
					firstRowLength = size;
				}
			}
		}
		int secondRowLength = priorityRows.size();
		// The first index is the column and the second the row. For example, two figures at 0.9
		// and one at 0.4 give a 2 by 2 lattice with the 0.4 figure in row 0. With no children the
		// lattice is 0 by 0.
		lattice = new Cell[firstRowLength][secondRowLength];
		int firstRowCounter = 0;
		int secondRowCounter = 0;
		List<Double> orderedDouble = new ArrayList<Double>(priorityRows.keySet());
		Collections.sort(orderedDouble);
		for (Double r : orderedDouble) {
			List<IObjectFigure> rowFigures = priorityRows.get(r);
			for (IObjectFigure of : rowFigures) {
				Cell cell = new Cell();
				cell.figure = of;
				// The column is the figure's index within its group, and the row is the group's
				// rank in the sorted order.
				cell.move(firstRowCounter, secondRowCounter);
				firstRowCounter++;
			}
			firstRowCounter = 0;
			secondRowCounter++;
		}
	}

	@Override
	protected void setAdjustedBoundsOfChild(IFigure container, Point p, Cell cell) {
		super.setAdjustedBoundsOfChild(container, p, cell);
	}

}
