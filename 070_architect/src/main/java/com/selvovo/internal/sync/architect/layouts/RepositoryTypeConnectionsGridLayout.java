/*
 * A grid layout that gives each distinct repository priority its own column at an even index,
 * ordered by ascending priority. Each task-mapping figure goes into the odd gap column beside the
 * lower-ranked of its two repositories. Priorities come through getColumnID from the configured
 * provider, so repositories with equal values share a column and stack downward in child order.
 * Figures whose model is neither kind get no cell. Each initialize builds a fresh object-to-cell
 * map and lattice without calling the superclass version.
 */
package com.selvovo.internal.sync.architect.layouts;

import com.selvovo.internal.sync.architect.editparts.SystemComponentsEditPart;
import com.selvovo.internal.sync.architect.figures.IObjectFigure;
import com.selvovo.internal.sync.architect.model.RepositoryNode;
import com.selvovo.internal.sync.architect.model.TaskMappingsNode;
import com.selvovo.internal.sync.architect.ui.ArchitectConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

public class RepositoryTypeConnectionsGridLayout extends SmartGridLayout {

	public RepositoryTypeConnectionsGridLayout(SystemComponentsEditPart sceneModel) {
		super(sceneModel);
	}

	@Override
	public void initialize(IFigure container) {

		cellForObject = new HashMap<Object, Cell>();

		// first form columns based on priority order
		Map<Object, List<IObjectFigure>> reposMap = new HashMap<Object, List<IObjectFigure>>();
		for (Object child : container.getChildren()) {
			IFigure f = (IFigure) child;
			IObjectFigure of = (IObjectFigure) f;

			if (of.getObject() instanceof RepositoryNode) {
				RepositoryNode repos = (RepositoryNode) of.getObject();
				// The column key is the provider's value, which later code casts to Double.
				Object connectorKind = getColumnID(repos);
				List<IObjectFigure> rowFigures = reposMap.get(connectorKind);
				if (rowFigures == null) {
					rowFigures = new ArrayList<IObjectFigure>();
					reposMap.put(connectorKind, rowFigures);
				}
				rowFigures.add(of);
			}
		}
		List<Double> order = new ArrayList<Double>();
		for (Object o : reposMap.keySet()) {
			// Every key must be a Double or this cast throws.
			Double rank = (Double) o;
			order.add(rank);
		}
		Collections.sort(order);
		List<List<IObjectFigure>> reposColumns = new ArrayList<List<IObjectFigure>>();
		for (Double rank : order) {
			// Finds the group whose first figure's ID equals this rank. Each group is nonempty and
			// keyed by the ID of its members, so exactly one group matches.
			outer: for (List<IObjectFigure> l : reposMap.values()) {
				{
					if (getColumnID((RepositoryNode) l.get(0).getObject()).equals(rank)) {
						// Copies the group so the column list is separate from the map's value.
						reposColumns.add(new ArrayList<IObjectFigure>(l));
						break outer;
					}
				}
			}

		}
		List<List<IObjectFigure>> mappingColumns = new ArrayList<List<IObjectFigure>>();
		// One gap between each pair of adjacent repository columns; there are none for zero or one
		// column.
		for (int i = 0; i < reposColumns.size() - 1; i++) {
			mappingColumns.add(new ArrayList<IObjectFigure>());
		}
		for (Object child : container.getChildren()) {
			IFigure f = (IFigure) child;
			IObjectFigure of = (IObjectFigure) f;
			// Only figures whose model is a TaskMappingsNode are placed as mappings.
			if (of.getObject() instanceof TaskMappingsNode) {
				TaskMappingsNode mapping = (TaskMappingsNode) of.getObject();
				Object kind1 = getColumnID(mapping.getConnection1().getRepository());
				Object kind2 = getColumnID(mapping.getConnection2().getRepository());
				// A mapping goes in the gap right of the lower-ranked of its two repositories'
				// columns, clamped to the last gap. For example, with ranks [0.4, 0.8, 0.9], a
				// 0.9/0.4 mapping gives gap 0, and a 0.9/0.9 mapping gives 2, clamped to 1. With a
				// single repository column its mappings get one gap, right of it.
				int column = Math.min(order.indexOf(kind1), order.indexOf(kind2));
				if (mappingColumns.isEmpty()) {
					mappingColumns.add(new ArrayList<IObjectFigure>());
				}
				column = Math.min(column, mappingColumns.size() - 1);
				List<IObjectFigure> mappingColumn = mappingColumns.get(column);
				mappingColumn.add(of);
			}
		}

		// The height is the tallest repository or mapping column; with no children it stays 0.
		int rowCount = 0;
		for (List<IObjectFigure> l : reposColumns) {
			rowCount = Math.max(rowCount, l.size());
		}
		for (List<IObjectFigure> l : mappingColumns) {
			rowCount = Math.max(rowCount, l.size());
		}
		// Repository columns plus the gaps for mappings, with a minimum of 1.
		int columnCount = reposColumns.size() + mappingColumns.size();
		columnCount = Math.max(columnCount, 1);
		for (List<IObjectFigure> l : mappingColumns) {
			for (IObjectFigure of : l) {
				Object object = of.getObject();
			}
		}

		// The index order is column, then row. For example, ranks [0.4, 0.8, 0.9] give repository
		// columns 0, 2 and 4 and gaps 1 and 3, for a 5-column lattice.
		lattice = new Cell[columnCount][rowCount];
		int columnCounter = 0;
		int rowCounter = 0;
		for (List<IObjectFigure> reposColumn : reposColumns) {
			for (IObjectFigure of : reposColumn) {
				Cell cell = new Cell();
				cell.figure = of;
				cell.move(columnCounter, rowCounter);
				rowCounter++;
			}
			rowCounter = 0;
			// Advancing by two leaves the odd column between repositories free for mappings.
			columnCounter += 2;
		}
		// Mapping gaps start at column 1, right of the first repository column.
		columnCounter = 1;
		rowCounter = 0;
		for (List<IObjectFigure> mappingColumn : mappingColumns) {
			for (IObjectFigure of : mappingColumn) {
				Cell cell = new Cell();
				cell.figure = of;
				cell.move(columnCounter, rowCounter);
				rowCounter++;
			}
			rowCounter = 0;
			columnCounter += 2;
		}
	}

	public Object getColumnID(RepositoryNode repos) {
		// Reads the provider from the configuration on every call, so the columns follow whichever
		// provider it currently returns.
		return ArchitectConfiguration.getDefault().getPriorities().getLocation(repos);
	}

	@Override
	protected void setAdjustedBoundsOfChild(IFigure container, Point p, Cell cell) {
		super.setAdjustedBoundsOfChild(container, p, cell);
	}

}
