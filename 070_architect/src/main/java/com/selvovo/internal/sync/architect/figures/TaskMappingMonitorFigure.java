/*
 * Shows a live sync summary for one task mapping as a compact row: a status icon, an optional
 * icon, the mapping's name and a colour bar of sync-state counts. build() lays these out in a
 * three-column grid. The bar's values are fetched from the synchronizer's monitor each time the
 * bar asks for them, and update() refreshes the bar before the inherited refresh. A hover listener
 * toggles highlight, which swaps the outline for a gradient fill on the next repaint.
 */
package com.selvovo.internal.sync.architect.figures;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.architect.ui.ArchitectLabelProvider;
import com.selvovo.internal.sync.architect.ui.ArchitectUIPlugin;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.persistence.TaskMappingStats;
import com.selvovo.internal.sync.core.state.SyncState;
import com.selvovo.sync.core.persistence.TaskMapping;

import java.util.Collection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Color;

public class TaskMappingMonitorFigure extends AbstractObjectFigure {

	private ColorBarFigure colorBar;
	private boolean highlight;

	public TaskMappingMonitorFigure(Object object) {
		super(object);
		addMouseMotionListener(new MouseMotionListener.Stub() {
			@Override
			public void mouseEntered(MouseEvent me) {
				TaskMappingMonitorFigure.this.highlight = true;
				repaint();
			}

			@Override
			public void mouseExited(MouseEvent me) {
				TaskMappingMonitorFigure.this.highlight = false;
				repaint();
			}
		});
	}

	@Override
	protected void build() {
		setOpaque(false);
		setOutline(false);
		setFill(false);
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		setLayoutManager(layout);

		buildStatusIcon();
		add(statusIcon);
		setConstraint(statusIcon, new GridData(GridData.END, GridData.BEGINNING, false, false));

		buildIcon();
		// getImage() returns null here, so the icon label may be absent; only an existing one gets
		// a constraint.
		if (iconLabel != null) {
			GridData constraint = new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false);
			setConstraint(iconLabel, constraint);
		}

		// The name label is added only for TaskMapping objects and has an 80-pixel width hint.
		if (getObject() instanceof TaskMapping) {
			TaskMapping node = (TaskMapping) getObject();
			Label labelSource = new Label(ArchitectLabelProvider.INSTANCE.getText(node));
			labelSource.setLabelAlignment(PositionConstants.LEFT);
			add(labelSource);
			labelSource.setForegroundColor(ColorConstants.black);
			GridData constraint = new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false);
			constraint.widthHint = 80;
			setConstraint(labelSource, constraint);
		}

		colorBar = new ColorBarFigure() {

			@Override
			protected Color[] getColors() {
				// The colours pair by position with the four values from getValues.
				return new Color[] { ArchitectUIPlugin.GRAY_1_COLOR, ArchitectUIPlugin.TASKTOP_LIME_LOGO_GRADIENT_START,
						ArchitectUIPlugin.COLOR_BAR_ORANGE, ArchitectUIPlugin.COLOR_BAR_RED };
			}

			@Override
			protected Integer[] getValues() {
				// Looks up the stats on every call and matches them to this figure's mapping by
				// id. Pending and queued are summed into the first slot: pending 2, queued 3, done
				// 10, aborted 0 and error 1 give {5, 10, 0, 1}.
				try {
					Collection<TaskMappingStats> taskMappingStats = SyncCore.getSynchronizer().getSyncMonitor().getTaskMappingStats();
					for (TaskMappingStats mappingStat : taskMappingStats) {
						// Assumes the figure's object is a TaskMapping; the cast fails otherwise.
						TaskMapping mapping = (TaskMapping) TaskMappingMonitorFigure.this.getObject();
						if (mapping.getId().equals(mappingStat.getTaskMappingId())) {
							return new Integer[] { mappingStat.getStatusCount(SyncState.SyncStateStatus.PENDING)
									+ mappingStat.getStatusCount(SyncState.SyncStateStatus.QUEUED),
									mappingStat.getStatusCount(SyncState.SyncStateStatus.DONE),
									mappingStat.getStatusCount(SyncState.SyncStateStatus.ABORTED),
									mappingStat.getStatusCount(SyncState.SyncStateStatus.ERROR) };
						}
					}
				} catch (CoreException e) {
					TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.architect.ui", Messages.TaskMappingMonitorFigure_ErrorGettingTaskMappingStats, e));
				}
				// The fallback when no stats match this mapping, or when the lookup threw and was
				// logged: one done and nothing else.
				return new Integer[] { 0, 1, 0, 0 };
			}
		};
		add(colorBar);
		GridData barData = new GridData(GridData.FILL, GridData.FILL, true, true);
		barData.widthHint = 80;
		setConstraint(colorBar, barData);
	}

	@Override
	public void paint(Graphics graphics) {
		// The outline shows only when not hovered; while hovered, paintFigure draws the gradient
		// instead.
		if (!highlight) {
			setOutline(true);
		} else {
			setOutline(false);
		}
		super.paint(graphics);
	}

	@Override
	public void paintFigure(Graphics graphics) {
		// Draws nothing when not highlighted, since fill is off.
		if (highlight) {

			graphics.setForegroundColor(ArchitectUIPlugin.OBJECT_MOUSEOVER_MIN_COLOR);
			graphics.setBackgroundColor(ArchitectUIPlugin.OBJECT_MOUSEOVER_MAX_COLOR);

			graphics.fillGradient(getBounds(), false);
		}
	}

	@Override
	public void update() {
		// colorBar is created in build(), so update() must not run before build().
		colorBar.update();
		super.update();
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		// Fixed at 250 by 25 regardless of hints.
		return new Dimension(250, 25);
	}

	@Override
	protected ImageDescriptor getImage() {
		return null;
	}

}
