/*
 * Manages sync contexts kept in a persistence store, using the adapter manager to reach tasks and
 * the state manager to change their sync state. Queue and error-queue operations read context
 * models, act on the source and proxy tasks through the adapter for each connector kind, and save
 * a rebuilt model with ABORTED or ERROR status under the same id. Task lookups skip null URLs,
 * null kinds and kinds without an adapter. Lookup failures inside the private helpers are logged
 * rather than rethrown, so one bad task does not stop a batch. Queries go straight to the store,
 * with optional paging.
 */
package com.selvovo.internal.sync.core.service;

import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.persistence.ISyncContextPersistenceStore;
import com.selvovo.internal.sync.core.persistence.SyncStateManager;
import com.selvovo.internal.sync.core.persistence.model.TaskMappingStateQueryFilter;
import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.core.state.SyncState;
import com.selvovo.server.core.logging.Logger;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.mylyn.internal.tasks.core.AbstractTask;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.osgi.util.NLS;

public class SyncContextManagementService implements ISyncContextManagementService {
	private final ISyncContextPersistenceStore db;
	private final SyncStateManager stateManager;
	private final SyncAdapterManager adapterManager;
	private static final Logger logger = Logger.getLogger(SyncContextManagementService.class);

	@Inject
	public SyncContextManagementService(ISyncContextPersistenceStore db, SyncStateManager stateManager,
			SyncAdapterManager adapterManager) {
		// The collaborators are not null-checked, so a missing one surfaces only on first use.
		this.db = db;
		this.stateManager = stateManager;
		this.adapterManager = adapterManager;
	}

	@Override
	public void abortQueuedSyncContexts() throws SyncException {
		// Any exception in the loop, including SyncException from the store, is rethrown as
		// ERR_PERSISTENT_STORE; contexts handled before the failure stay saved as aborted.
		try {
			logger.logStatus(new SyncStatus(SyncStatusCode.INFO_INTERNAL,
					Messages.SyncContextManagementService_Failing_incomplete_contexts));
			List<SyncContextModel> queuedStates = db.getQueuedSyncContextModels();
			for (SyncContextModel queued : queuedStates) {
				// Both tasks are marked synchronized through the state manager before the context
				// itself is saved as aborted.
				markAsSynchronized(queued.getSourceUrl(), queued.getSourceConnectorKind());
				markAsSynchronized(queued.getProxyUrl(), queued.getProxyConnectorKind());
				db.saveSyncContextModel(buildAbortedModel(queued));
			}
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e,
					Messages.SyncContextManagementService_Failed_to_clean_queue));
		}
	}

	@Override
	public void failQueuedSyncContexts() throws SyncException {
		try {
			logger.logStatus(new SyncStatus(SyncStatusCode.INFO_INTERNAL,
					Messages.SyncContextManagementService_Marking_aborted_contexts_as_read));
			List<SyncContextModel> queuedStates = db.getQueuedSyncContextModels();
			for (SyncContextModel queued : queuedStates) {
				// A context becomes an error only when neither task shows incoming changes. For
				// example, with the source incoming and the proxy not, the condition is false and
				// the context stays queued.
				if (!isTaskIncoming(queued.getSourceUrl(), queued.getSourceConnectorKind())
						&& !isTaskIncoming(queued.getProxyUrl(), queued.getProxyConnectorKind())) {
					// The error text embeds the context's previous status through NLS.bind.
					db.saveSyncContextModel(buildErrorModel(queued, NLS.bind(
							Messages.SyncContextManagementService_Found_In_Invalid_State, queued.getStatus().toString())));
				}
			}
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e,
					Messages.SyncContextManagementService_Failed_to_clean_queue));
		}
	}

	@Override
	public void clearErrorQueue() throws SyncException {
		// Not wrapped in a try, so a SyncException from one entry stops the loop; earlier entries
		// are already aborted and later ones are left untouched.
		List<SyncContextModel> errors = db.getErrorSyncContextsModels();
		for (SyncContextModel error : errors) {
			removeFromErrorQueue(error);
		}
	}

	@Override
	public void removeFromErrorQueue(SyncContextModel error) throws SyncException {
		// Same per-context handling as abortQueuedSyncContexts, but a failure here propagates
		// unwrapped.
		markAsSynchronized(error.getSourceUrl(), error.getSourceConnectorKind());
		markAsSynchronized(error.getProxyUrl(), error.getProxyConnectorKind());
		db.saveSyncContextModel(buildAbortedModel(error));
	}

	@Override
	public SyncContextModel getSyncContextById(Integer id) throws SyncException {
		return db.getSyncContextModelById(id);
	}

	@Override
	public QueryResult<SyncContextModel> getSyncContexts(TaskMappingStateQueryFilter filter) throws SyncException {
		// A null region selects the unpaged branch below.
		return getSyncContexts(null, filter);
	}

	@Override
	public QueryResult<SyncContextModel> getSyncContexts(QueryRegion region, TaskMappingStateQueryFilter filter)
			throws SyncException {
		QueryResult<SyncContextModel> result;
		// Paged results carry the region plus a total count for the same filter, so callers can
		// compute further pages; the unpaged branch fetches every match and passes no separate
		// count.
		if (region != null) {
			result = new QueryResult<SyncContextModel>(region, db.getSyncContextsModels(region.getOffset(),
					region.getSize(), filter), db.getSyncContextsModelsCount(filter));
		} else {
			result = new QueryResult<SyncContextModel>(db.getSyncContextsModels(filter));
		}
		return result;
	}

	/**
	 * Copies every field into a new model except status, which becomes ABORTED; the error message
	 * is not copied over.
	 */
	private SyncContextModel buildAbortedModel(SyncContextModel oldModel) {
		SyncContextModel.Builder builder = new SyncContextModel.Builder();
		return builder.id(oldModel.getId()).ids(oldModel.getSourceId(), oldModel.getProxyId())
				.keys(oldModel.getSourceKey(), oldModel.getProxyKey())
				.kinds(oldModel.getSourceConnectorKind(), oldModel.getProxyConnectorKind())
				.shortSummaries(oldModel.getShortSourceSummary(), oldModel.getShortProxySummary())
				.startedAndUpdated(oldModel.getStarted(), oldModel.getUpdated()).status(SyncState.SyncStateStatus.ABORTED)
				.taskMappingId(oldModel.getTaskMappingId()).taskMappingLabel(oldModel.getTaskMappingLabel())
				.urls(oldModel.getSourceUrl(), oldModel.getProxyUrl())
				.browsableUrls(oldModel.getSourceBrowsableUrl(), oldModel.getProxyBrowsableUrl()).build();
	}

	/**
	 * Matches buildAbortedModel field for field but sets ERROR and the given message, so new model
	 * fields must be added to both builders.
	 */
	private SyncContextModel buildErrorModel(SyncContextModel oldModel, String errorMessage) {
		SyncContextModel.Builder builder = new SyncContextModel.Builder();
		return builder.id(oldModel.getId()).ids(oldModel.getSourceId(), oldModel.getProxyId())
				.keys(oldModel.getSourceKey(), oldModel.getProxyKey())
				.kinds(oldModel.getSourceConnectorKind(), oldModel.getProxyConnectorKind())
				.shortSummaries(oldModel.getShortSourceSummary(), oldModel.getShortProxySummary())
				.startedAndUpdated(oldModel.getStarted(), oldModel.getUpdated()).status(SyncState.SyncStateStatus.ERROR)
				.taskMappingId(oldModel.getTaskMappingId()).taskMappingLabel(oldModel.getTaskMappingLabel())
				.urls(oldModel.getSourceUrl(), oldModel.getProxyUrl())
				.browsableUrls(oldModel.getSourceBrowsableUrl(), oldModel.getProxyBrowsableUrl())
				.errorMessage(errorMessage).build();
	}

	private void markAsSynchronized(String taskUrl, String connectorKind) {
		// A missing URL, missing kind or unknown connector kind makes this a silent no-op.
		if ((taskUrl == null) || (connectorKind == null) || (!syncAdapterExists(connectorKind))) {
			return;
		}
		try {
			ITask task = adapterManager.getSyncAdapter(connectorKind).getTask(taskUrl);
			if (task != null) {
				stateManager.markAsSynchronized(task);
			}
		} catch (SyncException e) {
			// The failure is logged and swallowed, so the caller's loop continues with the next
			// task.
			logger.logStatus(e.getSyncStatus(), e);
		}
	}

	private boolean isTaskIncoming(String taskUrl, String connectorKind) {
		if ((taskUrl == null) || (connectorKind == null) || (!syncAdapterExists(connectorKind))) {
			return false;
		}
		try {
			ITask task = adapterManager.getSyncAdapter(connectorKind).getTask(taskUrl);
			if (task == null) {
				return false;
			} else {
				// Incoming is read from the task's synchronization state.
				return task.getSynchronizationState().isIncoming();
			}
		} catch (SyncException e) {
			logger.logStatus(e.getSyncStatus(), e);
			// A failed lookup counts as not incoming, so failQueuedSyncContexts may still mark
			// that context as an error.
			return false;
		}
	}

	@Override
	public void forceSynchronize(String url, String connectorKind, boolean synchronizeAllAttributes)
			throws SyncException {
		// Unlike the other operations, invalid input returns silently instead of throwing.
		if ((url == null) || (connectorKind == null) || (!syncAdapterExists(connectorKind))) {
			return;
		}

		// Here a SyncException from the adapter lookup propagates to the caller rather than being
		// logged.
		ITask task = adapterManager.getSyncAdapter(connectorKind).getTask(url);
		if (task != null) {
			// Only AbstractTask instances have their status cleared to null before marking; other
			// ITask implementations skip this step.
			if (task instanceof AbstractTask) {
				((AbstractTask) task).setStatus(null);
			}
			// The flag is passed through unchanged, deciding whether all attributes are marked for
			// synchronization.
			stateManager.markForSynchronization(task, synchronizeAllAttributes);
		}
	}

	private boolean syncAdapterExists(String connectorKind) {
		// An adapter exists only if the manager returns a non-null one for the kind.
		if (adapterManager.getSyncAdapter(connectorKind) != null) {
			return true;
		}

		return false;
	}

}
