/*
 * Shows the synchronizer's error queue in a sortable, searchable table, with a context menu of
 * actions on the selected entries. Every refresh request goes through one background job. The job
 * fetches the error sync context models and compares them with the last list it saw. Only when
 * they differ does it post a UI-thread update that sets the viewer input and recolours rows
 * through the mapping filter. Requests come from building the table, from clearing errors, and
 * from sync context and server job events on an event bus the part registers with. The viewer and
 * mapping filter fields set while building the table are read by the refresh runnable and by the
 * listeners.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.parts;

import com.google.common.eventbus.Subscribe;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.SyncContextEvent;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.core.SynchronizerJob;
import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.studio.ui.CollectionContentProvider;
import com.selvovo.internal.sync.studio.ui.SyncTableColumnLayout;
import com.selvovo.internal.sync.studio.ui.dashboard.actions.CopyErrorsAction;
import com.selvovo.internal.sync.studio.ui.dashboard.actions.ForceSynchronizeAction;
import com.selvovo.internal.sync.studio.ui.dashboard.actions.OpenDashboardSyncLogAction;
import com.selvovo.internal.sync.studio.ui.dashboard.actions.OpenSyncContextTaskDataEditorAction;
import com.selvovo.internal.sync.studio.ui.dashboard.actions.OpenTaskMappingFromErrorQueueAction;
import com.selvovo.internal.sync.studio.ui.dashboard.actions.TaskMappingFilterAction;
import com.selvovo.server.core.ServerJobEvent;
import com.selvovo.server.core.events.EventBus;
import com.selvovo.server.core.logging.Logger;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.commons.workbench.search.TextSearchControl;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.actions.BaseSelectionListenerAction;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Extends the dashboard part base class, whose synchronizer field may be null; the members below
 * check it before building or showing synchronizer-bound actions.
 */
public class TasktopSyncErrorsPart extends AbstractSyncDashboardPart {
	private TableViewer viewer;

	private ForceSynchronizeAction syncAction;

	private OpenSyncContextTaskDataEditorAction openSourceAction;

	private OpenSyncContextTaskDataEditorAction openTargetAction;

	private OpenDashboardSyncLogAction openDashboardSyncLogAction;

	private OpenTaskMappingFromErrorQueueAction openTaskMappingAction;

	private ClearSelectedErrorsAction clearErrorsAction;

	private CopyErrorsAction copyErrorQueueAction;

	private ErrorContextModelComparator comparator;

	private TaskMappingLabelControlContribution mappingLabel;

	private TaskMappingFilterAction mappingFilterAction;

	/**
	 * Asks for confirmation, then removes each selected SyncContextModel from the error queue and
	 * clears it from the sync monitor; any other selected objects are skipped.
	 */
	private final class ClearSelectedErrorsAction extends BaseSelectionListenerAction {

		private ClearSelectedErrorsAction(String text) {
			super(text);
		}

		@Override
		public void run() {
			if (MessageDialog.openQuestion(WorkbenchUtil.getShell(),
					Messages.TasktopSyncErrorsPart_Tasktop_Sync,
					Messages.TasktopSyncErrorsPart_Are_you_sure_clear_selected)) {
				IStructuredSelection selection = getStructuredSelection();
				Iterator<?> iterator = selection.iterator();
				// The try wraps the whole loop, so a SyncException on one entry stops the loop;
				// entries handled before it stay removed.
				try {
					while (iterator.hasNext()) {
						Object selectedError = iterator.next();
						if (selectedError instanceof SyncContextModel) {
							// Removes the entry from the management service's error queue first,
							// then clears the same model from the monitor.
							synchronizer.getSyncContextManagementService().removeFromErrorQueue(
									(SyncContextModel) selectedError);
							synchronizer.getSyncMonitor().clearSyncContextModel((SyncContextModel) selectedError);
						}
					}
				} catch (SyncException e) {
					Logger.getLogger(TasktopSyncErrorsPart.class).logStatus(e.getSyncStatus(), e);
				}
				// Runs once the user has confirmed, whether or not an exception was logged, so the
				// table reflects whatever was removed.
				updateInput();
			}
		}

		/**
		 * Called from fillContextMenu after selectionChanged, so the action is enabled only while
		 * at least one row is selected.
		 */
		private void computeEnabled() {
			setEnabled(!getStructuredSelection().isEmpty());
		}

	}

	/**
	 * A single Job instance serves every refresh; Eclipse never runs one Job instance concurrently
	 * with itself.
	 */
	private final Job refreshJob = new Job(Messages.TasktopSyncErrorsPart_RefreshJob) {

		// Read and written only inside run, and it starts empty, so an empty queue on the first
		// refresh posts no UI update.
		private List<SyncContextModel> previousErrorContexts = Collections.emptyList();

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			try {
				List<SyncContextModel> newErrorContexts;
				// With no synchronizer, or while a persistence migration is required or running,
				// the queue counts as empty, so any rows already shown are cleared.
				if (synchronizer == null || isMigrationRequiredOrInProgress()) {
					newErrorContexts = Collections.emptyList();
				} else {
					newErrorContexts = synchronizer.getSyncMonitor().getErrorSyncContextModels();
				}
				// isEqualCollection compares element counts using equals and ignores order, so [a,
				// b] then [b, a] posts no update, while [a, b] then [a] does.
				if (!CollectionUtils.isEqualCollection(previousErrorContexts, newErrorContexts)) {
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							// The runnable runs later on the UI thread, by which time the content
							// provider may be unset or the table disposed.
							if (viewer.getContentProvider() == null || viewer.getControl() == null
									|| viewer.getControl().isDisposed()) {
								return;
							}
							viewer.setInput(newErrorContexts);
							mappingFilterAction.updateViewerTextColour();
						}
					});
					// Updated on the job thread when the update is posted, not when the UI thread
					// applies it.
					previousErrorContexts = newErrorContexts;
				}

			} catch (Exception e) {

				// Any failure is logged and the job still returns OK, so the next scheduled
				// refresh runs as usual.
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", e.getMessage(), e));
			}
			return Status.OK_STATUS;
		}

		private boolean isMigrationRequiredOrInProgress() {
			if (synchronizer.getPersistenceManager().isMigrationRequired()
					|| synchronizer.getPersistenceManager().isMigrationInProgress()) {
				return true;
			}
			return false;
		}
	};

	private EventBus eventBus;

	/**
	 * Registers for events only when the synchronizer is already running.
	 */
	public TasktopSyncErrorsPart(Synchronizer synchronizer) {
		super(Messages.TasktopSyncErrorsPart_title, synchronizer);
		if (synchronizer != null && synchronizer.isRunning()) {
			initHandlers(synchronizer.getEventBus());
		}
		// Marks the refresh as a system job, which Eclipse keeps out of the user's progress view.
		refreshJob.setSystem(true);
	}

	@Override
	protected void createSectionContents(FormToolkit toolkit, Composite container) {

		final TextSearchControl searchText = new TextSearchControl(container, true, null);
		searchText.getTextControl().setMessage(Messages.TasktopSyncErrorsPart_Find_errors);
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).applyTo(searchText);

		searchText.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// The cancel icon in the search field empties the query text.
				if (e.detail == SWT.ICON_CANCEL) {
					searchText.setText(""); //$NON-NLS-1$
				}

			}
		});

		final Composite tableComp = toolkit.createComposite(container);
		// MULTI allows several errors to be selected for the clear and copy actions.
		viewer = new TableViewer(tableComp, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.HIDE_SELECTION
				| SWT.H_SCROLL | SWT.V_SCROLL);
		final ErrorContextModelLabelProvider labelProvider = new ErrorContextModelLabelProvider();
		viewer.setLabelProvider(labelProvider);
		viewer.setContentProvider(new CollectionContentProvider());

		// The comparator and the search filter share the label provider used for display.
		comparator = new ErrorContextModelComparator(labelProvider);
		viewer.setComparator(comparator);

		final SyncContextModelSearchFilter filter = new ErrorContextModelSearchFilter(viewer, labelProvider);
		searchText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Each text change sets the new query, then recolours rows because the visible set
				// may have changed.
				filter.setQueryString(searchText.getText());
				mappingFilterAction.updateViewerTextColour();
			}
		});

		viewer.setFilters(new ViewerFilter[] { filter });

		String[] labels = new String[] { Messages.TasktopSyncErrorsPart_Source, Messages.TasktopSyncErrorsPart_Target,
				Messages.TasktopSyncErrorsPart_Message };
		viewer.setColumnProperties(labels);
		Table table = viewer.getTable();
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 300;
		tableComp.setLayoutData(data);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		final TableColumnLayout tableLayout = new SyncTableColumnLayout();
		// Every column gets weight 1, so the three columns share the width equally; each sort
		// listener is bound to its column index.
		for (int i = 0; i < labels.length; i++) {
			TableColumn column = new TableColumn(table, SWT.LEFT, i);
			column.setText(labels[i]);
			column.setToolTipText(labels[i]);
			column.setResizable(true);
			column.addSelectionListener(getSortListener(i));
			tableLayout.setColumnData(column, new ColumnWeightData(1));
		}
		tableComp.setLayout(tableLayout);

		viewer.addOpenListener(new IOpenListener() {

			@Override
			public void open(OpenEvent event) {
				// Opening a row, for example by double-click, runs the sync log action on the
				// event's selection.
				openDashboardSyncLogAction.runWithSelection((IStructuredSelection) event.getSelection());
			}
		});

		mappingLabel = new TaskMappingLabelControlContribution(Messages.TasktopSyncErrorsPart_Mapping_name);
		getToolBarManager().add(mappingLabel);
		mappingFilterAction = new TaskMappingFilterAction(viewer, mappingLabel);
		getToolBarManager().add(mappingFilterAction);

		// The force-sync and clear actions need a synchronizer, so they stay null without one and
		// fillContextMenu checks for that.
		if (synchronizer != null) {
			syncAction = new ForceSynchronizeAction(synchronizer);
			clearErrorsAction = new ClearSelectedErrorsAction(Messages.TasktopSyncErrorsPart_Clear_selected_errors);
		}
		openSourceAction = new OpenSyncContextTaskDataEditorAction(true);
		openTargetAction = new OpenSyncContextTaskDataEditorAction(false);
		openDashboardSyncLogAction = new OpenDashboardSyncLogAction();
		openTaskMappingAction = new OpenTaskMappingFromErrorQueueAction();
		copyErrorQueueAction = new CopyErrorsAction();

		hookContextMenu();

		// Schedules the first load once the table and actions exist.
		updateInput();
	}

	/**
	 * Clicking a new column starts ascending (SWT.UP); clicking the same column again toggles
	 * direction. For example, clicking column 1 twice gives UP, then DOWN.
	 */
	private SelectionAdapter getSortListener(final int columnIndex) {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				int direction = comparator.getDirection();
				if (comparator.getColumn() != columnIndex) {
					direction = SWT.UP;
					comparator.setDirection(direction);
				} else {
					switch (direction) {
					case SWT.UP:
						direction = SWT.DOWN;
						break;
					case SWT.DOWN:
						direction = SWT.UP;
						break;
					}
					comparator.setDirection(direction);
				}
				comparator.setColumn(columnIndex);
				Table table = viewer.getTable();
				table.setSortColumn(table.getColumn(columnIndex));
				table.setSortDirection(direction);

				viewer.refresh();
				mappingFilterAction.updateViewerTextColour();
			}
		};

	}

	private void hookContextMenu() {
		MenuManager menuManager = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// The menu is emptied each time it opens, and fillContextMenu rebuilds it for the current
		// selection.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = menuManager.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);

	}

	/**
	 * Passes the current selection to every action before adding them. The groups are open
	 * actions, force sync, copy and clear, divided by separators.
	 */
	protected void fillContextMenu(IMenuManager manager) {
		if (viewer.getSelection() instanceof IStructuredSelection) {
			IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
			if (syncAction != null) {
				syncAction.selectionChanged(selection);
			}
			openSourceAction.selectionChanged(selection);
			openTargetAction.selectionChanged(selection);
			openDashboardSyncLogAction.selectionChanged(selection);
			openTaskMappingAction.selectionChanged(selection);
			if (clearErrorsAction != null) {
				clearErrorsAction.selectionChanged(selection);
			}
			copyErrorQueueAction.selectionChanged(selection);
		}
		manager.add(openSourceAction);
		manager.add(openTargetAction);
		manager.add(openDashboardSyncLogAction);
		manager.add(openTaskMappingAction);
		manager.add(new Separator());
		if (syncAction != null) {
			manager.add(syncAction);
		}
		manager.add(new Separator());
		manager.add(copyErrorQueueAction);
		manager.add(new Separator());
		// Clear is added, and both actions' enablement recomputed, only when the
		// synchronizer-bound actions exist.
		if (syncAction != null && clearErrorsAction != null) {
			manager.add(clearErrorsAction);
			syncAction.computeEnabled();
			clearErrorsAction.computeEnabled();
		}
	}

	/**
	 * Any sync context event on the registered bus requests a refresh.
	 */
	@Subscribe
	public void handleSyncContextEvent(SyncContextEvent event) {
		updateInput();
	}

	/**
	 * Schedules the refresh job one second out; the table itself changes later still, through
	 * asyncExec.
	 */
	private void updateInput() {
		refreshJob.schedule(1000);
	}

	/**
	 * Public entry for callers that have cleared errors and need the table reloaded.
	 */
	public void handleClearErrors() {
		updateInput();
	}

	/**
	 * Keeps the bus so that it can be unregistered on stop or dispose.
	 */
	private void initHandlers(EventBus eventBus) {
		this.eventBus = eventBus;
		this.eventBus.register(this);
	}

	/**
	 * Reacts only to jobs whose source is a SynchronizerJob, requesting a refresh from the UI
	 * thread.
	 */
	@Subscribe
	public void handle(ServerJobEvent event) {
		if (event.getSource() instanceof SynchronizerJob) {
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					updateInput();
				}
			});

			// On start, registers with the bus of the synchronizer now returned by SyncCore. On
			// stop, unregisters and drops the reference so dispose does not unregister twice.
			if (ServerJobEvent.ServerJobState.Started.equals(event.getState())) {
				// WE need to get the new reference.
				initHandlers(SyncCore.getSynchronizer().getEventBus());
			} else if (ServerJobEvent.ServerJobState.Stopped.equals(event.getState()) && eventBus != null) {
				eventBus.unregister(this);
				eventBus = null;
			}
		}
	}

	/**
	 * Unregisters from the bus so it no longer delivers events to a disposed part, then disposes
	 * the toolbar mapping label and filter action.
	 */
	@Override
	public void dispose() {
		super.dispose();
		if (eventBus != null) {
			eventBus.unregister(this);
			eventBus = null;
		}
		mappingLabel.dispose();
		mappingFilterAction.dispose();
	}

	/**
	 * Exposes the copy action and the table viewer to code outside the part.
	 */
	public CopyErrorsAction getCopyErrorQueueAction() {
		return copyErrorQueueAction;
	}

	public TableViewer getViewer() {
		return viewer;
	}
}
