/*
 * Builds and holds the actions offered by the sync artifacts view, all tied to that view's viewer
 * selection. MultiSelectAction turns one run() into a run(Object) call per selected element, so
 * refresh, open-editor and mark-as-synchronized work on multi-selections. The single-element
 * actions read only the first selected element. The constructor sets icons and registers the
 * selection-aware actions as listeners on the view's selection provider, so their state follows
 * selection changes. Field initializers run before the constructor body, so every action already
 * exists when the constructor registers it.
 */
package com.selvovo.internal.sync.studio.ui.views;

import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.persistence.SyncStateManager;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.internal.sync.studio.ui.actions.DeleteAction;
import com.selvovo.internal.sync.studio.ui.actions.MarkForSyncAction;
import com.selvovo.internal.sync.studio.ui.actions.OpenSyncLogEditorAction;
import com.selvovo.internal.sync.studio.ui.actions.OpenTaskDataEditorAction;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.actions.CopyTaskDetailsAction;
import org.eclipse.mylyn.internal.tasks.ui.actions.NewQueryAction;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskContainer;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.mylyn.tasks.ui.TasksUiUtil;

/**
 * A container for the various actions present in the view.
 */
final class SyncArtifactsActions {

	/**
	 * Assigned only after the field initializers below have run; the anonymous actions read it
	 * only when they run, not when they are built.
	 */
	private final SyncArtifactsView syncArtifactsView;

	/**
	 * Declared as an inner class so it can reach syncArtifactsView. Subclasses implement
	 * run(Object), which receives every selected element in list order, including elements of
	 * types the subclass ignores.
	 */
	abstract class MultiSelectAction extends Action {

		public MultiSelectAction(String text, ImageDescriptor image) {
			super(text, image);
		}

		public MultiSelectAction(String text) {
			super(text);
		}

		@Override
		public void run() {
			// With an empty selection, no per-element call is made.
			for (Object e : ((IStructuredSelection) syncArtifactsView.getViewer().getSelection()).toList()) {
				run(e);
			}
		}

		protected abstract void run(Object e);

	}

	/**
	 * Actions that are not registered below, such as refresh, properties, collapse and
	 * mark-as-synchronized, read the selection themselves when run.
	 */
	SyncArtifactsActions(SyncArtifactsView syncArtifactsView) {
		this.syncArtifactsView = syncArtifactsView;

		// set images
		openTaskDataEditorAction.setImageDescriptor(TasktopSyncServerImages.TASK_DATA);
		syncLogAction.setImageDescriptor(TasktopSyncServerImages.SYNC_LOG);
		markAction.setImageDescriptor(TasktopSyncServerImages.TASKTOP_SYNCHRONIZER);
		markAllAction.setImageDescriptor(TasktopSyncServerImages.TASKTOP_SYNCHRONIZER);

		// configure selection changes.
		syncArtifactsView.selectionProvider.addSelectionChangedListener(markAction);
		syncArtifactsView.selectionProvider.addSelectionChangedListener(markAllAction);
		syncArtifactsView.selectionProvider.addSelectionChangedListener(openTaskDataEditorAction);
		syncArtifactsView.selectionProvider.addSelectionChangedListener(syncLogAction);
		syncArtifactsView.selectionProvider.addSelectionChangedListener(copyIdAction);
		syncArtifactsView.selectionProvider.addSelectionChangedListener(copyUrlAction);
		syncArtifactsView.selectionProvider.addSelectionChangedListener(copySummaryUrlAction);
		syncArtifactsView.selectionProvider.addSelectionChangedListener(deleteAction);
	}

	/**
	 * Elements that are not tasks, such as queries and containers, are skipped.
	 */
	final MultiSelectAction openTaskEditorAction = new MultiSelectAction("Open Task Editor") {
		@Override
		protected void run(Object e) {
			if (e instanceof ITask) {
				TasksUiUtil.openTask((ITask) e);
			}
		}
	};

	/**
	 * Each task or query is synchronized through the connector for its connector kind, and other
	 * elements are ignored. The boolean and null arguments sit in different positions in the two
	 * calls.
	 */
	final Action refreshAction = new MultiSelectAction("Refresh", TasksUiImages.REPOSITORY_SYNCHRONIZE) {

		@Override
		protected void run(Object o) {
			if (o instanceof ITask) {
				ITask task = (ITask) o;
				TasksUiInternal.synchronizeTask(TasksUi.getRepositoryConnector(task.getConnectorKind()), task, true,
						null);
			} else if (o instanceof RepositoryQuery) {
				RepositoryQuery query = (RepositoryQuery) o;
				TasksUiInternal.synchronizeQuery(TasksUi.getRepositoryConnector(query.getConnectorKind()), query, null,
						true);
			}
		}

	};

	/**
	 * Uses only the first selected element and finds its repository by connector kind and
	 * repository URL. The rest of a multi-selection is ignored.
	 */
	final Action updateRepositoryConfigurationAction = new Action("Update Repository Configuration",
			TasksUiImages.REPOSITORY_UPDATE_CONFIGURATION) {

		@Override
		public void run() {
			IStructuredSelection selection = (IStructuredSelection) syncArtifactsView.getViewer().getSelection();
			Object element = selection.getFirstElement();
			if (element instanceof ITask) {
				ITask task = (ITask) element;
				TasksUiInternal.updateRepositoryConfiguration(TasksUi.getRepositoryManager().getRepository(
						task.getConnectorKind(), task.getRepositoryUrl()));
			} else if (element instanceof RepositoryQuery) {
				RepositoryQuery query = (RepositoryQuery) element;
				TasksUiInternal.updateRepositoryConfiguration(TasksUi.getRepositoryManager().getRepository(
						query.getConnectorKind(), query.getRepositoryUrl()));
			}
		}

	};

	/**
	 * Opens the edit dialog only when the first selected element is a query. PropertiesHandler
	 * also requires the whole selection to be queries.
	 */
	final Action propertiesAction = new Action("Edit Query") {

		@Override
		public void run() {
			IStructuredSelection selection = (IStructuredSelection) syncArtifactsView.getViewer().getSelection();
			Object element = selection.getFirstElement();
			if (element instanceof RepositoryQuery) {
				RepositoryQuery query = (RepositoryQuery) element;
				TasksUiInternal.openEditQueryDialog(TasksUi.getRepositoryConnectorUi(query.getConnectorKind()), query);
			}
		}

	};

	final Action collapseAllAction = new Action("Collapse All", CommonImages.COLLAPSE_ALL) {

		@Override
		public void run() {
			syncArtifactsView.getViewer().collapseAll();
		}

	};

	/**
	 * Force-marks each selected task and skips containers. A CoreException is rethrown unchecked,
	 * which ends the per-element loop, so later elements stay unmarked.
	 */
	final MultiSelectAction markAsSynchronizedAction = new MultiSelectAction("Mark as Synchronized") {

		@Override
		protected void run(Object e) {
			if (e instanceof ITask) {
				try {
					SyncCore.getSynchronizer().getStateManager().forceMarkAsSynchronized((ITask) e);
				} catch (CoreException ex) {
					throw new RuntimeException(ex);
				}
			}
		}
	};

	/**
	 * Also expands containers to their direct children. For example, a selected query holding
	 * three tasks marks those three tasks.
	 */
	final MultiSelectAction markAllAsSynchronizedAction = new MultiSelectAction("Mark all as Synchronized") {
		@Override
		protected void run(Object e) {
			try {
				if (e instanceof ITask) {
					SyncCore.getSynchronizer().getStateManager().forceMarkAsSynchronized((ITask) e);
				} else if (e instanceof ITaskContainer) {
					for (ITask t : ((ITaskContainer) e).getChildren()) {
						SyncCore.getSynchronizer().getStateManager().forceMarkAsSynchronized(t);
					}
				}
			} catch (CoreException ex) {
				// run(Object) declares no checked exceptions, hence the wrap; the first failure
				// aborts all remaining elements and children.
				throw new RuntimeException(ex);
			}
		};
	};

	/**
	 * Both mark actions share one class and differ only in id and label.
	 */
	final MarkForSyncAction markAllAction = new MarkForSyncAction("com.selvovo.sync.ui.MarkAllForSyncAction",
			com.selvovo.internal.sync.studio.ui.actions.Messages.MarkAllForSyncAction_MarkSync);
	final MarkForSyncAction markAction = new MarkForSyncAction("com.selvovo.sync.ui.MarkForSyncAction",
			com.selvovo.internal.sync.studio.ui.actions.Messages.MarkForSyncAction_MarkSync);
	final NewQueryAction newQueryAction = new NewQueryAction();

	final OpenTaskDataEditorAction openTaskDataEditorAction = new OpenTaskDataEditorAction();

	final OpenSyncLogEditorAction syncLogAction = new OpenSyncLogEditorAction();

	final CopyTaskDetailsAction copyIdAction = new CopyTaskDetailsAction(CopyTaskDetailsAction.Mode.KEY);

	final CopyTaskDetailsAction copyUrlAction = new CopyTaskDetailsAction(CopyTaskDetailsAction.Mode.URL);

	final CopyTaskDetailsAction copySummaryUrlAction = new CopyTaskDetailsAction(CopyTaskDetailsAction.Mode.SUMMARY_URL);
	/**
	 * The state manager is fetched from the synchronizer injector while this object is being
	 * constructed, not when the action runs.
	 */
	final DeleteAction deleteAction = new DeleteAction(SyncModuleContainer
			.waitForSynchronizerInjector().getInstance(SyncStateManager.class));
}
