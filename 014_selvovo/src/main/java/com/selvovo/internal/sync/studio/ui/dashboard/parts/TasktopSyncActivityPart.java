/*
 * Shows a searchable table of synchronizations currently in progress, fed by synchronizer events.
 * Event handlers update a concurrent map keyed by source URL and schedule a background job, which
 * sorts a snapshot by status and hands at most 100 rows to the viewer on the UI thread. Server job
 * events from the synchronizer job register the part on the event bus when it starts, and clear
 * the table and unregister when it stops. Dispose also drops the bus registration.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.parts;

import com.google.common.eventbus.Subscribe;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.SyncCandidateEvent;
import com.selvovo.internal.sync.core.SyncContextEvent;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.core.SynchronizerJob;
import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.studio.ui.CollectionContentProvider;
import com.selvovo.internal.sync.studio.ui.SyncTableColumnLayout;
import com.selvovo.server.core.ServerJobEvent;
import com.selvovo.server.core.ServerJobEvent.ServerJobState;
import com.selvovo.server.core.events.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.mylyn.commons.workbench.search.TextSearchControl;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class TasktopSyncActivityPart extends AbstractSyncDashboardPart {

	/**
	 * Caps the rows handed to the viewer; with 250 active entries only the first 100 after
	 * sorting, processing before pending, are shown.
	 */
	private static final int MAX_ACTIVE_ENTRIES_TO_DISPLAY = 100;

	private TableViewer viewer;
	/**
	 * Active models keyed by source URL; a later event for the same URL replaces the earlier
	 * model. The concurrent map lets handlers write while the refresh job copies the values.
	 */
	private final ConcurrentHashMap<String, SyncContextModel> values = new ConcurrentHashMap<String, SyncContextModel>();
	private final Job refreshJob = new Job(Messages.TasktopSyncActivityPart_RefreshJob) {
		@Override
		protected IStatus run(IProgressMonitor monitor) {
			try {
				// Copying the values first gives the job a stable list to sort while handlers keep
				// changing the map.
				final List<SyncContextModel> events = new ArrayList<SyncContextModel>(values.values());
				Collections.sort(events, new SyncModelComparator());

				// Widgets may only be touched on the UI thread, so the sorted list is handed over
				// through asyncExec.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						// The contents may not yet exist or may already be disposed when this
						// runs; the update is then skipped.
						if (viewer.getContentProvider() != null && viewer.getControl() != null
								&& !viewer.getControl().isDisposed()) {
							// subList keeps the first min(100, size) entries; with 7 entries all 7
							// are shown.
							viewer.setInput(events.subList(0, Math.min(MAX_ACTIVE_ENTRIES_TO_DISPLAY, events.size())));
						}
					}
				});
			} catch (Exception e) {
				// Failures are logged and the job still reports OK.
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", e.getMessage(), e));
			}
			return Status.OK_STATUS;
		}
	};
	private EventBus eventBus;

	public TasktopSyncActivityPart(Synchronizer synchronizer) {
		super(Messages.TasktopSyncActivityPart_Sync_activity_monitor, synchronizer);

		// Only a running synchronizer is subscribed here; otherwise subscription waits for the
		// Started job event in handle.
		if (synchronizer != null && synchronizer.isRunning()) {
			initHandlers(synchronizer.getEventBus());
		}
		// A system job is kept out of the user-facing progress display.
		refreshJob.setSystem(true);
	}

	@Override
	protected void createSectionContents(FormToolkit toolkit, Composite container) {
		final TextSearchControl searchText = new TextSearchControl(container, true, null);
		searchText.getTextControl().setMessage(Messages.TasktopSyncActivityPart_Find_active_synchronizations);
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).applyTo(searchText);
		searchText.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// The cancel icon clears the text, which fires the modify listener and resets the
				// filter to show all rows.
				if (e.detail == SWT.CANCEL) {
					searchText.setText("");
				}
			}
		});
		Composite tableComp = toolkit.createComposite(container);
		viewer = new TableViewer(tableComp, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.HIDE_SELECTION
				| SWT.FULL_SELECTION);
		ActiveContextModelLabelProvider labelProvider = new ActiveContextModelLabelProvider();
		viewer.setLabelProvider(labelProvider);
		viewer.setContentProvider(new CollectionContentProvider());
		final SyncContextModelSearchFilter filter = new ActiveContextModelSearchFilter(viewer, labelProvider);
		searchText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Every edit re-filters: the filter lowercases the query and reinstalls itself as
				// the viewer's single search filter.
				filter.setQueryString(searchText.getText());
			}
		});
		viewer.setFilters(new ViewerFilter[] { filter });

		String[] labels = new String[] { Messages.TasktopSyncActivityPart_State, Messages.TasktopSyncActivityPart_Task };
		viewer.setColumnProperties(labels);

		Table table = viewer.getTable();
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 300;
		tableComp.setLayoutData(data);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		TableColumnLayout tableLayout = new SyncTableColumnLayout();
		for (int i = 0; i < labels.length; i++) {
			TableColumn column = new TableColumn(table, SWT.LEFT, i);
			column.setText(labels[i]);
			column.setToolTipText(labels[i]);
			column.setResizable(true);
			// Equal weights split the table width evenly between the state and task columns.
			tableLayout.setColumnData(column, new ColumnWeightData(1));
		}
		tableComp.setLayout(tableLayout);

		// Fills the table with whatever the map already holds once the viewer exists.
		updateInput();
	}

	public void updateInput() {
		// Each call asks for a run after 300 ms, so a burst of events reuses the same job instead
		// of starting separate refreshes.
		refreshJob.schedule(300);
	}

	@Subscribe
	public void handleSyncContextEvent(SyncContextEvent event) {
		boolean updatedList = false;
		// Unfinished, error-free events add or replace the row for their source URL; finished or
		// failed ones remove it, and nothing is refreshed when that URL was not listed.
		if (!event.isFinished() && !event.isError()) {
			values.put(event.getSourceUrl(), event.getModel());
			updatedList = true;
		} else if (values.containsKey(event.getSourceUrl())) {
			values.remove(event.getSourceUrl());
			updatedList = true;
		}
		if (updatedList) {
			updateInput();
		}
	}

	@Subscribe
	public void handleSyncCandidateEvent(SyncCandidateEvent event) {
		// Only a discarded candidate whose URL is currently listed removes a row.
		if (values.containsKey(event.getUrl())
				&& event.getType().equals(SyncCandidateEvent.SyncCandidateEventType.DISCARDED)) {
			values.remove(event.getUrl());
			updateInput();
		}
	}

	private void initHandlers(EventBus eventBus) {
		// Remembered so the Stopped event and dispose can unregister from the same bus.
		this.eventBus = eventBus;
		eventBus.register(this);
	}

	@Override
	public void handle(final ServerJobEvent event) {
		// only stop displaying events if the synchronizer is shutdown
		if (event.getSource() instanceof SynchronizerJob) {
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					// Clearing runs on the UI thread, after table updates already queued there.
					if (event.getState().equals(ServerJobState.Stopped)) {
						values.clear();
						updateInput();
					}
				}
			});

			if (ServerJobState.Started.equals(event.getState())) {
				// On Started the part subscribes to the bus of the synchronizer obtained from
				// SyncCore, which need not be the one passed to the constructor.
				initHandlers(SyncCore.getSynchronizer().getEventBus());
			} else if (ServerJobState.Stopped.equals(event.getState())) {
				// On Stopped the part detaches from both the job's handlers and the bus, so no
				// further events from either reach it.
				event.getSource().removeHandler(this);
				if (eventBus != null) {
					eventBus.unregister(this);
					eventBus = null;
				}
			}
		}
	}

	@Override
	public void dispose() {
		// super.dispose detaches from the synchronizer's job events; the bus registration has to
		// be dropped separately here.
		super.dispose();

		if (eventBus != null) {
			eventBus.unregister(this);
			eventBus = null;
		}
	}
}
