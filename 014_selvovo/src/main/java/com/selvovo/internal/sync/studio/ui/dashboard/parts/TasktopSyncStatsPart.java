/*
 * Shows a synchronizer's statistics as a dashboard section of label pairs in two columns, kept
 * current by a background job. The constructor creates a RefreshJob only when a synchronizer is
 * given. createSectionContents builds the widgets, draws an empty record and schedules the first
 * refresh. Each finished run hops to the UI thread, redraws through updateStats and reschedules
 * itself one interval later while the widgets live. Toolbar clicks and synchronizer job start/stop
 * events force an immediate refresh through scheduleRefresh.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.parts;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.core.SynchronizerJob;
import com.selvovo.internal.sync.core.SynchronizerStatsRecord;
import com.selvovo.internal.sync.core.SynchronizerStatsUtil;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.server.core.ServerJobEvent;
import com.selvovo.server.core.ServerJobEvent.ServerJobState;

import java.text.DecimalFormat;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.mylyn.commons.ui.CommonUiUtil;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class TasktopSyncStatsPart extends AbstractSyncDashboardPart {
	/**
	 * Keeps at least one integer digit and one or two fraction digits with default half-even
	 * rounding: 1.234 s gives "1.23", 1.5 s gives "1.5", 2 s gives "2.0".
	 */
	private final DecimalFormat statsNumberFormat = new DecimalFormat("################0.0#"); //$NON-NLS-1$

	/**
	 * Collects statistics off the UI thread; the record is exchanged through synchronized
	 * accessors because the done listener reads it from the UI thread.
	 */
	private static class RefreshJob extends Job {
		private final Synchronizer synchronizer;
		private SynchronizerStatsRecord stats;
		/**
		 * Remembers the last exception logged so that an equal exception thrown on later runs is
		 * not logged again every minute.
		 */
		private Throwable lastExceptionOnSetStats;

		public RefreshJob(Synchronizer synchronizer) {
			super("Refreshing dashboard"); //$NON-NLS-1$
			Assert.isNotNull(synchronizer);
			this.synchronizer = synchronizer;
		}

		public synchronized SynchronizerStatsRecord getStats() {
			return stats;
		}

		public synchronized void setStats(SynchronizerStatsRecord stats) {
			this.stats = stats;
		}

		/**
		 * Every path sets a record, failures included, and returns OK, so the done listener always
		 * has something to draw and the refresh cycle keeps going.
		 */
		@Override
		protected IStatus run(IProgressMonitor monitor) {

			// Check if synchronizer's database is being migrated and don't access it if it is. Don't display any cached data as well.
			if (synchronizer.getPersistenceManager().isMigrationInProgress()) {
				TasktopStatusHandler
						.log(new Status(
								IStatus.INFO,
								"com.selvovo.sync.server.ui", "Attempting to access synchronizer's persistent statistics, but database is being migrated.")); //$NON-NLS-1$ //$NON-NLS-2$
				setStats(SynchronizerStatsRecord.EMPTY);
				return Status.OK_STATUS;
			}

			// If the synchronizer's database needs to be migrated, don't allow access to the persistent statistics and do not display anything.
			if (synchronizer.getPersistenceManager().isMigrationRequired()) {
				TasktopStatusHandler
						.log(new Status(
								IStatus.WARNING,
								"com.selvovo.sync.server.ui", "Attempting to access synchronizer's persistent statistics, but database needs to be migrated first.")); //$NON-NLS-1$ //$NON-NLS-2$
				setStats(SynchronizerStatsRecord.EMPTY);
				return Status.OK_STATUS;
			}

			try {
				// beginTask sits inside the try so the finally block pairs it with done even when
				// reading the statistics throws.
				monitor.beginTask("Refreshing statistics", IProgressMonitor.UNKNOWN); //$NON-NLS-1$
				setStats(new SynchronizerStatsRecord(synchronizer.getStats(), synchronizer.getSyncMonitor()));
			} catch (Throwable e) {
				// Only an exception not equal to the previous one is logged; the UI still falls
				// back to the empty record below.
				if (!e.equals(lastExceptionOnSetStats)) {
					lastExceptionOnSetStats = e;
					TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", e //$NON-NLS-1$
							.getMessage(), e));
				}
				// Replaces any earlier values, so the dashboard never keeps showing numbers from
				// before a failure.
				setStats(SynchronizerStatsRecord.EMPTY);
			} finally {
				monitor.done();
			}
			return Status.OK_STATUS;
		}

	}

	/**
	 * Delay in milliseconds (60,000, one minute) between the end of one refresh and the start of
	 * the next.
	 */
	public static final int REFRESH_INTERVAL = 60 * 1000;

	private Composite statsComposite;
	private final ScrolledForm parentForm;
	private FormToolkit toolkit;
	private final RefreshJob refreshJob;

	/**
	 * With a null synchronizer no job exists; the refresh action is then disabled, no refresh is
	 * scheduled and scheduleRefresh would throw.
	 */
	public TasktopSyncStatsPart(Synchronizer synchronizer, ScrolledForm parentForm) {
		super(Messages.TasktopSyncStatsPart_Sync_stats, synchronizer);
		this.parentForm = parentForm;
		this.refreshJob = synchronizer != null ? createRefreshJob(synchronizer) : null;
	}

	private RefreshJob createRefreshJob(final Synchronizer synchronizer) {
		final RefreshJob job = new RefreshJob(synchronizer);
		// done runs on the job's thread, so the widget update goes through asyncExec; rescheduling
		// only while statsComposite is undisposed ends the cycle once the section is closed.
		job.addJobChangeListener(new JobChangeAdapter() {

			@Override
			public void done(IJobChangeEvent event) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						SynchronizerStatsRecord stats = job.getStats();
						if (statsComposite != null && !statsComposite.isDisposed()) {
							updateStats(stats);
							job.schedule(REFRESH_INTERVAL);
						}
					}

				});

			}

		});
		job.setPriority(Job.INTERACTIVE);
		return job;
	}

	/**
	 * Stores the toolkit and creates statsComposite, both of which updateStats needs, so this must
	 * run before any refresh result arrives.
	 */
	@Override
	protected void createSectionContents(FormToolkit toolkit, Composite container) {
		this.toolkit = toolkit;
		Composite composite = toolkit.createComposite(container, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(composite);
		GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(true).extendedMargins(0, 0, 0, 0).margins(0, 0)
				.applyTo(composite);

		statsComposite = toolkit.createComposite(composite);
		GridDataFactory.fillDefaults().span(2, 1).align(SWT.FILL, SWT.FILL).applyTo(statsComposite);
		GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).extendedMargins(0, 0, 10, 10).spacing(15, 5)
				.applyTo(statsComposite);

		if (getToolBarManager() != null) {
			Action refreshAction = new Action(Messages.TasktopSyncStatsPart_Refresh_stats) {
				@Override
				public void run() {
					scheduleRefresh();
				}
			};
			refreshAction.setToolTipText(refreshAction.getText());
			refreshAction.setImageDescriptor(TasktopSyncServerImages.REFRESH);
			// Disabled without a synchronizer because scheduleRefresh throws when there is no job.
			refreshAction.setEnabled(synchronizer != null);
			getToolBarManager().add(refreshAction);
			getToolBarManager().update(true);
		}

		// Draws placeholder values from the empty record until the first job run completes.
		updateStats(SynchronizerStatsRecord.EMPTY);
		if (refreshJob != null) {
			scheduleRefresh();
			// Cancelling on disposal drops a refresh that is already waiting out its delay.
			composite.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					refreshJob.cancel();
				}
			});
		}
	}

	/**
	 * Cancel then schedule turns a pending one-minute delayed run into an immediate one; a job
	 * already running is rerun once it finishes.
	 */
	public void scheduleRefresh() {
		if (refreshJob == null) {
			throw new IllegalStateException("Refresh must not be invoked without valid synchronizer"); //$NON-NLS-1$
		}
		refreshJob.cancel();
		refreshJob.schedule();
	}

	/**
	 * Rebuilds every label from scratch on each call, so it must run on the UI thread after
	 * createSectionContents has set statsComposite and toolkit.
	 */
	private void updateStats(SynchronizerStatsRecord stats) {
		// Dispose of the previous widgets, but we need to make sure the context menu
		// isn't disposed.
		Menu menu = statsComposite.getMenu();
		CommonUiUtil.setMenu(statsComposite, null);
		for (Control c : statsComposite.getChildren()) {
			c.dispose();
		}
		statsComposite.setMenu(menu);

		long uptime = stats.getUptime();
		String uptimeString = SynchronizerStatsUtil.formatUptimeString(uptime);

		// Each average goes through formatMilliseconds, which divides by 1000 before formatting.
		String avgProcessingTimeSec = formatMilliseconds(stats.getAvgProcessingTimeSec());

		String avgQueueTimeSec = formatMilliseconds(stats.getAvgQueueTimeSec());

		String avgPendingTimeSec = formatMilliseconds(stats.getAvgPendingTimeSec());

		String avgConnectorCallTimeSec = formatMilliseconds(stats.getAvgConnectorCallTimeSec());

		String syncCount24Hrs = String.valueOf(stats.getSyncCountInRange());
		String conflictCount24Hrs = String.valueOf(stats.getConflictCountInRange());
		String conflictCountTotal = String.valueOf(stats.getConflictCountTotal());

		/**
		 * Left column
		 */
		Composite leftSide = toolkit.createComposite(statsComposite);
		// Left column: a two-column grid of title-coloured caption and value pairs.
		GridLayoutFactory.fillDefaults().numColumns(2).extendedMargins(0, 0, 0, 0).margins(0, 0).spacing(5, 2)
				.applyTo(leftSide);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).span(1, 1).applyTo(leftSide);

		toolkit.createLabel(leftSide, Messages.TasktopSyncStatsPart_Uptime).setForeground(
				toolkit.getColors().getColor(IFormColors.TITLE));
		toolkit.createLabel(leftSide, uptimeString);

		toolkit.createLabel(leftSide, Messages.TasktopSyncStatsPart_Items_synced_in_24).setForeground(
				toolkit.getColors().getColor(IFormColors.TITLE));
		toolkit.createLabel(leftSide, syncCount24Hrs);

		toolkit.createLabel(leftSide, Messages.TasktopSyncStatsPart_Conflicts_in_24).setForeground(
				toolkit.getColors().getColor(IFormColors.TITLE));
		toolkit.createLabel(leftSide, conflictCount24Hrs);

		toolkit.createLabel(leftSide, Messages.TasktopSyncStatsPart_Conflicts_since_startup).setForeground(
				toolkit.getColors().getColor(IFormColors.TITLE));
		toolkit.createLabel(leftSide, conflictCountTotal);

		/**
		 * Right column
		 */
		Composite rightSide = toolkit.createComposite(statsComposite);
		GridLayoutFactory.fillDefaults().numColumns(2).extendedMargins(50, 0, 0, 0).margins(0, 0).spacing(5, 2)
				.applyTo(rightSide);
		// Right column is aligned to the right and indented 50 pixels from the left column.
		GridDataFactory.fillDefaults().align(SWT.RIGHT, SWT.FILL).grab(true, false).span(1, 1).applyTo(rightSide);

		toolkit.createLabel(rightSide, Messages.TasktopSyncStatsPart_Average_time_in_queue).setForeground(
				toolkit.getColors().getColor(IFormColors.TITLE));
		toolkit.createLabel(rightSide, NLS.bind(Messages.TasktopSyncStatsPart_X_seconds, avgQueueTimeSec));

		toolkit.createLabel(rightSide, Messages.TasktopSyncStatsPart_avg_sync_time).setForeground(
				toolkit.getColors().getColor(IFormColors.TITLE));
		toolkit.createLabel(rightSide, NLS.bind(Messages.TasktopSyncStatsPart_X_seconds, avgProcessingTimeSec));

		toolkit.createLabel(rightSide, Messages.TasktopSyncStatsPart_AvgPending).setForeground(
				toolkit.getColors().getColor(IFormColors.TITLE));
		toolkit.createLabel(rightSide, NLS.bind(Messages.TasktopSyncStatsPart_X_seconds, avgPendingTimeSec));

		toolkit.createLabel(rightSide, Messages.TasktopSyncStatsPart_AvgConnectorCall).setForeground(
				toolkit.getColors().getColor(IFormColors.TITLE));
		toolkit.createLabel(rightSide, NLS.bind(Messages.TasktopSyncStatsPart_X_seconds, avgConnectorCallTimeSec));

		// Label widths change between refreshes, so both composites are laid out again and the
		// scrolled form reflowed to resize its scrollable area.
		statsComposite.layout(true);
		statsComposite.getParent().layout(true);
		parentForm.reflow(false);
	}

	/**
	 * Reacts only to SynchronizerJob events in Started or Stopped state; on Stopped it also
	 * unregisters itself, so later events from that job are ignored.
	 */
	public void handle(ServerJobEvent event) {
		if (event.getSource() instanceof SynchronizerJob
				&& (ServerJobState.Started.equals(event.getState()) || ServerJobState.Stopped.equals(event.getState()))) {
			scheduleRefresh();
			if (ServerJobState.Stopped.equals(event.getState())) {
				event.getSource().removeHandler(this);
			}
		}
	}

	/**
	 * Turns a millisecond count into a seconds string using the format's locale separator: 0 gives
	 * "0.00", 1 to 9 ms (0.001 to 0.009 s) and negative values give "< 0.01", 10 ms gives "0.01",
	 * 1234 ms gives "1.23".
	 */
	private String formatMilliseconds(long ms) {
		double seconds = (((double) ms) / 1000);
		char sep = statsNumberFormat.getDecimalFormatSymbols().getDecimalSeparator();
		if (ms == 0) {
			return new StringBuilder("0").append(sep).append("00").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if (seconds < 0.01) {
			return new StringBuilder("< 0").append(sep).append("01").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return String.valueOf(statsNumberFormat.format(seconds));
	}

	/**
	 * Renders the section with a title bar and a twistie, expanded at first.
	 */
	@Override
	public int getSectionStyle() {
		return ExpandableComposite.TWISTIE | ExpandableComposite.EXPANDED | ExpandableComposite.TITLE_BAR;
	}
}
