/*
 * Places the child figures of a component diagram on a lattice of slots and turns that lattice
 * into pixel bounds. Nodes sit on slots whose coordinates are both even, and connections sit on
 * slots with exactly one odd coordinate. A Cell ties a figure to its slot and is looked up through
 * cellForObject by the figure's model object. initialize sizes the lattice from the child counts
 * and the viewer's height, and it must run before layout or size queries, which walk the lattice
 * column by column.
 */
package com.selvovo.internal.sync.architect.layouts;

import com.selvovo.internal.sync.architect.editparts.SystemComponentsEditPart;
import com.selvovo.internal.sync.architect.figures.IObjectFigure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalViewer;

public abstract class SmartGridLayout extends AbstractLayout {

    /**
     * Coordinates are column then row, matching lattice indexing. move and swap keep lattice,
     * coords and cellForObject in step, while set changes only coords.
     */
    class Cell {
        int[] coords = new int[2];

        IObjectFigure figure;

        /**
         * True when the connection list is null, or when every partner that has a cell lies within
         * Manhattan distance 1. An empty list also counts as optimal.
         */
        public boolean optimum() {
            Cell cell = cellForObject.get(figure.getObject());
            List<Object> connectionFigures = getEditPart().getComponentsModel().getRawConnections(
                    figure.getObject());
            if (connectionFigures == null) {
                return true;
            }
            Cell current;
            int currentDistance;
            for (Object connection : connectionFigures) {
                current = cellForObject.get(connection);
                if (current != null) {
                    currentDistance = cell.distance(current);
                    if (currentDistance > 1) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Scans partners in list order and keeps the first of equally near ones. Returns null when
         * the list is empty.
         */
        public Cell nearestPartner() {
            Cell cell = cellForObject.get(figure.getObject());
            List<Object> connectionFigures = getEditPart().getComponentsModel().getRawConnections(
                    figure.getObject());
            Cell nearest = null;
            Cell current;
            for (Object connection : connectionFigures) {
                current = cellForObject.get(connection);
                int currentDistance = cell.distance(current);
                if (nearest != null && distance(nearest) <= currentDistance) {
                    continue;
                }
                nearest = current;
            }
            return nearest;
        }

        /**
         * Mirror of nearestPartner, keeping the first of equally far partners.
         */
        public Cell furthestPartner() {
            Cell cell = cellForObject.get(figure.getObject());
            List<Object> connectionFigures = getEditPart().getComponentsModel().getRawConnections(
                    figure.getObject());
            Cell furthest = null;
            Cell current;
            for (Object connection : connectionFigures) {
                current = cellForObject.get(connection);
                int currentDistance = cell.distance(current);
                if (furthest != null && distance(furthest) >= currentDistance) {
                    continue;
                }
                furthest = current;
            }
            return furthest;
        }

        /**
         * Searches first along the axis with the larger gap, with ties going to dim 1. For this
         * cell at (0,0) and a target at (4,1), dx 4 beats dy 1, so x is tried first and y only if
         * x gives nothing.
         */
        public int[] nearestBetweenByDim(Cell target) {
            int dim = 1;
            if (distanceDim(target, 0) > distanceDim(target, 1)) {
                dim = 0;
            }
            int[] nearestBetween = closestTarget(target, dim);
            if (nearestBetween == null) {
                dim = dim == 0 ? 1 : 0;
                nearestBetween = closestTarget(target, dim);
            }
            return nearestBetween;
        }

        /**
         * Walks from just past the target's coordinate toward this cell on this cell's own row or
         * column. Returns the first slot that suits the kind and is empty or holds a non-optimal
         * cell, or null when none does or both share the coordinate. For a node at (0,0) with
         * target x 4, it checks (3,0), which is skipped as odd, then (2,0).
         */
        private int[] closest(Cell target, int dim, boolean connection) {
            int direction = 0;
            if (target.coords[dim] > coords[dim]) {
                direction = -1;
            } else if (target.coords[dim] < coords[dim]) {
                direction = 1;
            } else {
                return null;
            }
            int currentIndex = target.coords[dim] + direction;
            int[] currentCoords;
            Cell currentTarget;
            while (currentIndex != coords[dim]) {
                currentCoords = toDim(currentIndex, dim);
                if (isValid(connection, currentCoords)) {
                    currentTarget = atDim(currentIndex, dim);
                    if (currentTarget == null || !currentTarget.optimum()) {
                        return currentCoords;
                    }
                }
                currentIndex += direction;
            }
            return null;
        }

        private int[] closestTarget(Cell target, int dim) {
            return closest(target, dim, figure.isConnection());
        }

        public int x() {
            return coords[0];
        }

        public int y() {
            return coords[1];
        }

        public int distance(Cell other) {
            return distanceDim(other, 0) + distanceDim(other, 1);
        }

        /**
         * Absolute difference on one axis; a dim other than 0 or 1 throws.
         */
        public int distanceDim(Cell other, int dim) {
            if (dim == 0) {
                return Math.abs(x() - other.x());
            } else if (dim == 1) {
                return Math.abs(y() - other.y());
            }
            throw new RuntimeException();
        }

        public Cell atDim(int index, int dim) {
            int[] c = toDim(index, dim);
            return lattice[c[0]][c[1]];
        }

        /**
         * Keeps this cell's other coordinate, so dim 0 stays on its row and dim 1 on its column.
         */
        public int[] toDim(int index, int dim) {
            if (dim == 0) {
                return new int[] { index, coords[1] };
            } else if (dim == 1) {
                return new int[] { coords[0], index };
            }
            throw new RuntimeException();
        }

        public void set(int x, int y) {
            coords[0] = x;
            coords[1] = y;
        }

        public void move(int x, int y) {
            // Clears the old slot only if it still holds this cell. A new cell starts at (0,0),
            // and in swap the other cell has already taken this slot.
            if (lattice[coords[0]][coords[1]] == this) {
                lattice[coords[0]][coords[1]] = null;
            }
            coords[0] = x;
            coords[1] = y;
            lattice[x][y] = this;
            // A later cell moved for the same model object replaces the earlier map entry.
            cellForObject.put(figure.getObject(), this);
        }

        public void swap(int[] newCoords) {
            // Copied first because newCoords may be the other cell's own coords array, which
            // other.move overwrites.
            int[] priorCoords = newCoords.clone();
            Cell other = lattice[newCoords[0]][newCoords[1]];
            if (other != null) {
                other.move(x(), y());
            }
            this.move(priorCoords[0], priorCoords[1]);
        }

        public int[][] neighbors() {
            // bound box
            int minX = Math.max(x() - 1, 0);
            int maxX = Math.min(x() + 1, lattice.length - 1);
            int minY = Math.max(y() - 1, 0);
            int maxY = Math.min(y() + 1, lattice[0].length - 1);
            int index = 0;
            int xSize = maxX - minX + 1;
            int ySize = maxY - minY + 1;
            int size = xSize * ySize - 1;
            int[][] matrix = new int[size][];
            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    if (x == x() && y == y()) {
                        continue;
                    }
                    matrix[index] = new int[] { x, y };
                    index++;
                }
            }
            return matrix;
        }

        public void step() {
            // Moves into the first empty slot, in neighbors order, around the nearest partner that
            // suits this cell's kind, and stays put if there is none. For a node beside a
            // connection, or a connection beside a node, diagonal slots fail the parity test, so
            // only the four straight neighbours can be taken.
            if (optimum()) {
                return;
            }
            Cell target = nearestPartner();

            int[][] neighbors = target.neighbors();
            Cell neighbor;
            for (int[] neighborCoords : neighbors) {
                neighbor = at(neighborCoords);
                if (neighbor == null) {
                    if (isValid(figure.isConnection(), neighborCoords)) {
                        move(neighborCoords[0], neighborCoords[1]);
                        return;
                    }
                }
            }
        }
    }

    private final SystemComponentsEditPart editPart;

    Dimension nodeSize = new Dimension(80, 80);

    Dimension gapSize = new Dimension(60, 60);

    Dimension inset = new Dimension(20, 50);

    /**
     * Gives 140 × 140, one node plus one gap. Draw2d's expand grows nodeSize in place and returns
     * it, so both fields refer to the same Dimension.
     */
    Dimension blockSize = nodeSize.expand(gapSize);

    /**
     * Indexed [column][row]; a null entry is an empty slot.
     */
    protected Cell[][] lattice;

    boolean initialized = false;

    /**
     * Rebuilt empty by initialize and filled by Cell.move.
     */
    Map<Object, Cell> cellForObject;

    public SmartGridLayout(SystemComponentsEditPart editPart) {
        this.editPart = editPart;
    }

    /**
     * No bounds check; the shown caller passes positions already clipped by neighbors.
     */
    public Cell at(int[] coords) {
        return lattice[coords[0]][coords[1]];
    }

    /**
     * Dim 0 accepts 0 to columns − 1 and dim 1 accepts 0 to rows − 1; any other dim is out of
     * bounds.
     */
    public boolean inBounds(int index, int dim) {
        if (index < 0) {
            return false;
        }
        if ((dim == 0 && index < lattice.length) || (dim == 1 && index < lattice[0].length)) {
            return true;
        }
        return false;
    }

    public boolean inBounds(int[] coords) {
        if (inBounds(coords[0], 0) && inBounds(coords[1], 1)) {
            return true;
        }
        return false;
    }

    @Override
    public void layout(IFigure container) {
        if (!initialized) {
            initialize(container);
        }
        updateBounds(container, true);

    }

    protected Dimension updateBounds(IFigure container, boolean update) {
        Cell cell;
        Point p;
        // First pass finds each column's widest preferred width, so the next column starts past
        // it.
        int[] maxColumnWidths = new int[lattice.length];
        // compute max column widths
        for (int x = 0; x < lattice.length; ++x) {
            for (int y = 0; y < lattice[x].length; ++y) {

                cell = lattice[x][y];
                if (cell == null) {
                    continue;
                }
                Dimension size = cell.figure.getPreferredSize();

                if (size.width > maxColumnWidths[x]) {
                    maxColumnWidths[x] = size.width;
                }
            }
        }

        p = new Point();
        int maxHeight = 0;
        p.x = inset.width;
        for (int x = 0; x < lattice.length; x++) {
            // Each column restarts at 0, and only occupied slots add height. A figure's y
            // therefore depends on the filled slots above it in its own column, not on its row
            // index.
            p.y = 0;
            for (int y = 0; y < lattice[x].length; y++) {
                cell = lattice[x][y];
                if (cell == null) {
                    continue;
                }
                if (update) {
                    setAdjustedBoundsOfChild(container, p, cell);
                }
                Dimension ps = cell.figure.getPreferredSize();
                p.y += ps.height + gapSize.height;
            }
            maxHeight = Math.max(maxHeight, p.y);
            // Column widths of 80 and 100 place the columns at x = 20 and 160 and end p.x at 320.
            // An empty column still adds the 60-pixel gap.
            p.x += maxColumnWidths[x] + gapSize.width;
        }
        // The width includes the trailing gap after the last column. The height is that of the
        // tallest column.
        return new Dimension(p.x, maxHeight);
    }

    protected void setAdjustedBoundsOfChild(IFigure container, Point p, Cell cell) {
        Dimension size = cell.figure.getPreferredSize();
        setBoundsOfChild(container, cell.figure, new Rectangle(p.x, p.y, size.width, size.height));
    }

    protected void setBoundsOfChild(IFigure parent, IFigure child, Rectangle bounds) {
        // getClientArea writes into the shared SINGLETON, and its origin is read at once to shift
        // the bounds into the container's client area.
        parent.getClientArea(Rectangle.SINGLETON);
        bounds.translate(Rectangle.SINGLETON.x, Rectangle.SINGLETON.y);
        child.setBounds(bounds);
    }

    public void initialize(IFigure container) {
        // aCount counts connections and bCount counts nodes. A node takes one slot of each 2 × 2
        // block and a connection one of two (see isValid), so a node needs 4 cells and a
        // connection 2, and the columns round up, at least to 2 as row 0 has no connection slot
        // in column 0. Example: 5 nodes, 2 connections and 3 rows that fit give maxCells 20 and 7
        // columns, a 7 × 3 lattice with 8 node slots.
        cellForObject = new HashMap<Object, Cell>();
        int aCount = 0;
        int bCount = 0;
        // Every child is cast to IObjectFigure, so each must implement it.
        for (Object object : container.getChildren()) {
            if (((IObjectFigure) object).isConnection()) {
                aCount++;
            } else {
                bCount++;
            }
        }
        int maxCells = Math.max(aCount * 2, bCount * 4);
        int maxRows = Math.max(3, getRowsFit());
        int maxColumns = Math.max(2, (maxCells + maxRows - 1) / maxRows);
        lattice = new Cell[maxColumns][maxRows];
    }

    public boolean isValid(boolean connection, int[] coords) {
        // Nodes go where both coordinates are even and connections where exactly one is odd;
        // both-odd slots stay empty. For example, (2,0) takes a node, (1,0) and (2,1) take
        // connections, and (1,1) takes nothing.
        if (connection) {
            if ((coords[0] % 2 == 0 && coords[1] % 2 != 0) || (coords[0] % 2 != 0 && coords[1] % 2 == 0)) {
                return true;
            }
            return false;
        }
        if (coords[0] % 2 == 0 && coords[1] % 2 == 0) {
            return true;
        }
        return false;
    }

    /**
     * @return the editPart
     */
    public SystemComponentsEditPart getEditPart() {
        return editPart;
    }

    @Override
    protected Dimension calculatePreferredSize(IFigure container, int wHint, int hHint) {
        // Size can be requested before any layout, so the lattice is built lazily here.
        if (lattice == null) {
            initialize(container);
        }
        // Passing false measures without moving any child.
        Dimension updateBounds = updateBounds(container, false);
        // Clips only when both hints are positive. For example, 320 × 460 with hints 300 × 500
        // gives 300 × 460.
        if (wHint > 0 && hHint > 0) {
            updateBounds = updateBounds.intersect(new Dimension(wHint, hHint));
        }
        return updateBounds;
    }

    public Dimension getMinimumSize(IFigure container, int wHint, int hHint) {
        return getPreferredSize(container, wHint, hHint);
    }

    protected int getColumnsFit() {
        int parentSize = getEditPart().getViewer().getControl().getSize().x;
        if (parentSize == 0) {
            // control not sized yet
            parentSize = 20;
        }
        int cellSize = blockSize.width;
        // An unsized control counts as 20 pixels, so (20 − 40) / 140 truncates to 0 and the floor
        // raises it to 1.
        return Math.max((parentSize - inset.width * 2) / cellSize, 1);
    }

    protected int getRowsFit() {
        int parentSize = getEditPart().getViewer().getControl().getSize().y;
        if (parentSize == 0) {
            // control not sized yet
            parentSize = 20;
        }
        int cellSize = blockSize.height;
        // Uses the 50-pixel vertical inset, so a 600-high control gives (600 − 100) / 140 = 3
        // rows.
        return Math.max((parentSize - inset.height * 2) / cellSize, 1);
    }

    public GraphicalViewer getViewer() {
        // Casts the edit part's viewer, which must therefore be a GraphicalViewer.
        return (GraphicalViewer) editPart.getViewer();
    }

}
