package com.selvovo.internal.sync.architect.layouts;

import com.selvovo.internal.sync.architect.editparts.SystemComponentsEditPart;
import com.selvovo.internal.sync.architect.figures.IObjectFigure;
import com.selvovo.internal.sync.architect.figures.RepositoryFigure;
import com.selvovo.internal.sync.architect.figures.TaskMappingFigure;
import com.selvovo.internal.sync.architect.model.RepositoryNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Lays out each repository in its own column, with the task mappings placed in the column to its right.
 */
public class RepositoryColumnGridLayout extends SmartGridLayout {

	/**
	 * Maps a repository URL to its column index, in first-seen order.
	 */
	protected Map<String, Integer> repositoryIndex;

	public RepositoryColumnGridLayout(SystemComponentsEditPart systemComponentsEditPart) {
		super(systemComponentsEditPart);
	}

	@Override
	public void initialize(IFigure container) {
		super.initialize(container);
		repositoryIndex = new HashMap<String, Integer>();

		int repositoryCount = 0;
		for (Object child : container.getChildren()) {
			IObjectFigure of = (IObjectFigure) child;
			if (of.getObject() instanceof RepositoryNode) {
				repositoryCount++;
			}
		}
		// n repositories need 2n columns: repositories go in even columns and mappings in the
		// odd columns to their right. For example, 3 repositories give 6 columns. The minimum is 1,
		// even with no repositories.
		int firstRowLength = repositoryCount * 2;
		firstRowLength = Math.max(firstRowLength, 1);
		columnMaxs = new int[firstRowLength];
		for (int i = 0; i < firstRowLength; i++) {
			// Every column starts at level 1 because level 0 is kept for the repository figure.
			columnMaxs[i] = 1;
		}
		List<Cell> cellQueue = new ArrayList<Cell>();
		for (Object child : container.getChildren()) {
			IFigure f = (IFigure) child;
			IObjectFigure of = (IObjectFigure) f;
			Cell cell = new Cell();
			cell.figure = of;
			Integer col = getColumn(cell);
			int level = 0;
			if (of instanceof RepositoryFigure) {
				level = 0;
			} else {
				// Takes the next free level in the column and then bumps it, so columnMaxs ends as
				// 1 plus the number of stacked figures.
				level = columnMaxs[col];
				columnMaxs[col]++;
			}
			cell.set(col, level);
			cellQueue.add(cell);
		}
		int maxLevels = 1;
		for (int i : columnMaxs) {
			maxLevels = Math.max(maxLevels, i);
		}
		// The lattice is only allocated once every level is counted, so cells record their coords
		// first and move into it afterwards.
		lattice = new Cell[firstRowLength][maxLevels];

		for (Cell c : cellQueue) {
			c.move(c.coords[0], c.coords[1]);
		}
		initialized = true;
	}

	/**
	 * A figure that is not a RepositoryFigure keeps the empty URL key and shares index 0, the index of
	 * the first repository. New repository keys get the next index as a side effect, even when called
	 * during bounds setting.
	 */
	public int getColumn(Cell cell) {
		String url = "";
		IFigure figure = cell.figure;
		if (figure instanceof RepositoryFigure) {
			url = ((RepositoryFigure) figure).getRepository().getUrl();
		}
		Integer col = repositoryIndex.get(url);
		if (col == null && !(figure instanceof RepositoryFigure)) {
			col = 0;
		} else if (col == null) {
			repositoryIndex.put(url, nextRepositoryColumn);
			col = nextRepositoryColumn;
			nextRepositoryColumn++;
		}
		col = col * 2;
		if (figure instanceof TaskMappingFigure) {
			// A task mapping takes the odd column to the right of its index.
			col = col + 1;
		}
		return col;
	}

	@Override
	protected void setAdjustedBoundsOfChild(IFigure container, Point p, Cell cell) {
		Dimension d = cell.figure.getPreferredSize();
		if (cell.figure instanceof TaskMappingFigure) {
			// Task mappings are nudged 10 px right. The shift is undone below, so the caller's
			// point is left as it came in.
			p.x += 10;
		}
		if (cell.figure instanceof RepositoryFigure) {
			int levels = columnMaxs[getColumn(cell)];
			// A repository is widened by 30 and made tall enough to span its column's levels. For
			// example, 3 levels with a node height of 40 and a gap of 10 give 150.
			d = new Dimension(d.width + 30, levels * (nodeSize.height + gapSize.height));
		}
		setBoundsOfChild(container, cell.figure, new Rectangle(p, d));
		if (cell.figure instanceof TaskMappingFigure) {
			p.x -= 10;
		}
	}

	@Override
	protected Dimension calculatePreferredSize(IFigure container, int wHint, int hHint) {
		// Initializes lazily on the first size query.
		if (lattice == null) {
			initialize(container);
		}
		return updateBounds(container, false);
	}

	private int nextRepositoryColumn;

	protected int[] columnMaxs;
}
