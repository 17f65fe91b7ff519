/*
 * Runs the grid layout and keeps rearranging its cells on a background thread while the viewer's
 * control exists and is not disposed. That thread posts one step at a time to the display thread
 * and waits for it to finish before posting the next. Each step moves cells that are out of place
 * once and animates the result. The initial placement puts nodes and connections on alternating
 * lattice slots.
 */
package com.selvovo.internal.sync.architect.layouts;

import com.selvovo.internal.sync.architect.editparts.SystemComponentsEditPart;
import com.selvovo.internal.sync.architect.figures.AbstractObjectFigure;

import java.util.ArrayList;

import org.eclipse.draw2d.Animation;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutAnimator;
import org.eclipse.swt.widgets.Display;

public class SelfOrganzingGridLayout extends SmartGridLayout  {

    private Thread stepThread;

    public SelfOrganzingGridLayout(SystemComponentsEditPart editPart) {
        super(editPart);
    }

    @Override
    public void layout(final IFigure container) {
        super.layout(container);
        // A live thread is already driving steps. The revalidate call inside a step re-enters this
        // method, so returning here keeps a single step thread.
        if (stepThread != null && stepThread.isAlive()) {
            return;
        }
        stepThread = new Thread() {
            private boolean inflight;

            @Override
            public void run() {
                while (inflight) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                while (getViewer().getControl() != null && !getViewer().getControl().isDisposed()) {
                    while (inflight) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    // inflight stays true until the posted runnable ends, so at most one step is
                    // queued on the display thread at a time.
                    inflight = true;
                    Display.getDefault().asyncExec(new Runnable() {
                        @Override
                        public void run() {
                            // The animator is attached only for this step. The layout pass that
                            // revalidate queues is recorded between markBegin and run and is
                            // played over 500 ms.
                            container.addLayoutListener(LayoutAnimator.getDefault());
                            Animation.markBegin();
                            step();
                            container.revalidate();
                            Animation.run(500);
                            container.removeLayoutListener(LayoutAnimator.getDefault());
                            inflight = false;
                        }
                    });
                }
            }
        };
        stepThread.start();
    }

    @Override
    public void initialize(IFigure container) {
        super.initialize(container);
        // initial setup
        int ax = 0;
        int ay = 0;

        int bx = 1;
        int by = 0;

        for (Object object : container.getChildren()) {
            IFigure child = (IFigure) object;
            AbstractObjectFigure figure = (AbstractObjectFigure) child;
            Cell cell = new Cell();
            cell.figure = figure;
            if (!figure.isConnection()) {
                // Nodes take even-even slots two apart, wrapping to the next even row. With 7
                // columns this gives (0,0), (2,0), (4,0), (6,0), then (0,2).
                cell.move(ax, ay);
                ax += 2;
                if (ax >= lattice.length) {
                    ax = 0;
                    ay += 2;
                }
            } else {
                // Connections take slots with exactly one odd coordinate. With 7 columns this
                // gives (1,0), (3,0), (5,0), then row 1 from column 0 and row 2 from column 1.
                cell.move(bx, by);
                bx += 2;
                if (bx >= lattice.length) {
                    by++;
                    bx = by % 2 == 0 ? 1 : 0;
                }
            }
        }
    }

    protected int getColumnCount() {
        int parentSize = getEditPart().getViewer().getControl().getSize().x;
        int cellSize = blockSize.width;
        // Usable width divided by block width. A 720-wide control gives (720 − 40) / 140 = 4.
        return (parentSize - inset.width * 2) / cellSize;
    }

    public void step() {
        // Steps a copy of the cells, since each move writes back into cellForObject.
        ArrayList<Object> arrayList = new ArrayList<Object>(cellForObject.values());
        for (Object object : arrayList) {
            Cell cell = (Cell) object;
            cell.step();
        }
    }

}
