/*
 * Records the result of a sync iteration and picks the next state. Source and proxy tasks are
 * marked first, in that order, and the synced items are logged. An immediate resync through
 * RefreshSourceState takes priority and is bounded by the configured maximum submissions. Next
 * comes a minutes-scale pending retry. Otherwise the source URL is unblocked and the context ends
 * in DONE, or in DONE_NOSYNC if neither side was submitted.
 */
package com.selvovo.internal.sync.core.state;

import com.selvovo.internal.sync.core.ServerContext;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.persistence.SyncStateManager;
import com.selvovo.server.core.logging.Logger;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.osgi.util.NLS;

/**
 * State that occurs when marking Tasks (both source and proxy) as synchronized.
 * 
 */
public class PostSynchronizationState extends SyncState {
	private static final Logger logger = Logger.getLogger(PostSynchronizationState.class);

	public PostSynchronizationState() {
		super("Recording State", SyncStateStatus.PROCESSING);
	}

	/* (non-Javadoc)
	 * @see com.selvovo.internal.sync.core.state.SyncState#transition(com.selvovo.internal.sync.core.state.ISyncContext, com.selvovo.internal.sync.core.ServerContext)
	 */
	@Override
	public void transition(ISyncContext syncContext, ServerContext serverContext) throws SyncException {
		logger.debug("Proxy task modifications successful.  Marking source task as synchronized.");
		markSourceTask(syncContext, serverContext);

		logger.debug("Source task modifications successful.  Marking proxy task as synchronized.");
		markProxyTask(syncContext, serverContext);

		logSyncItems(syncContext);

		// if we should sync again without a pending, transition to the sync again state
		if (syncContext.getSyncAgainContext().hasSourceAttributesToSyncAgain()
				|| syncContext.getSyncAgainContext().hasProxyAttributesToSyncAgain()) {

			// The limit check runs before the count is incremented, so an exception leaves the
			// context unchanged.
			checkCanSyncAgain(syncContext, serverContext);
			logger.debug("Synchronization iteration complete, shouldSyncAgain=true, Syncing again.");
			// The state is cleared so that RefreshSourceState starts a full new iteration.
			prepareForSyncAgain(syncContext);
			syncContext.setSyncState(new RefreshSourceState());
			return;
		}

		// if we should sync again with a pending, transition to pending state
		if (syncContext.getSyncAgainPendingContext().hasSourceAttributesToSyncAgain()
				|| syncContext.getSyncAgainPendingContext().hasProxyAttributesToSyncAgain()) {
			logger.debug("Synchronization iteration complete, shouldSyncAgainPending=true, Syncing again through pending state.");
			transitionToPending(syncContext, "Syncing again through pending state", SyncStatus.RetryHint.MINUTES, null);
			return;
		}

		// If nothing to do, unblock
		logger.debug("Unblocking: " + syncContext.getSourceUrl());
		serverContext.getSyncContextManager().unblockIfPossible(syncContext.getSourceUrl(), null);

		// DONE_NOSYNC means the iteration finished without either side being written.
		if (syncContext.hasSourceSubmissionOccured() || syncContext.hasProxySubmissionOccured()) {
			syncContext.setSyncState(new DoneState(SyncStateStatus.DONE));
		} else {
			syncContext.setSyncState(new DoneState(SyncStateStatus.DONE_NOSYNC));
		}

	}

	private void checkCanSyncAgain(ISyncContext syncContext, ServerContext serverContext) throws SyncException {
		// The comparison is strictly greater-than. With a maximum of 3, a count of 3 passes and
		// becomes 4, and the next check then fails with ERR_CONFIGURATION.
		if (syncContext.getSyncAgainContext().getSyncCount() > serverContext.getMetadata().getMaxSubmissionsPerSync()) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, NLS.bind(
					Messages.PostSynchronizationState_Max_Synchronization_Count_X_reached,
					serverContext.getMetadata().getMaxSubmissionsPerSync())));
		}
	}

	private void prepareForSyncAgain(ISyncContext syncContext) {
		syncContext.getSyncAgainContext().incrementSyncCount();
		syncContext.clearState();
	}

	/**
	 * Stores the refreshed source task data as the current repository state. If either sync-again
	 * context still lists source attributes, the last synchronized state only advances to that
	 * snapshot and the attributes are re-marked. Otherwise the task is fully marked as
	 * synchronized.
	 */
	private void markSourceTask(ISyncContext syncContext, ServerContext serverContext) throws SyncException {
		ITask sourceTask = syncContext.computeSourceTask();
		SyncStateManager stateManager = serverContext.getStateManager();
		stateManager.setCurrentRepositoryState(sourceTask, syncContext.getSourceItem().getTaskData());
		if (syncContext.getSyncAgainContext().hasSourceAttributesToSyncAgain()
				|| syncContext.getSyncAgainPendingContext().hasSourceAttributesToSyncAgain()) {
			stateManager.setLastSynchronizedState(sourceTask, stateManager.getCurrentRepositoryState(sourceTask));
			markSourceAttributesForSyncAgain(syncContext, serverContext);
		} else {
			stateManager.markAsSynchronized(sourceTask);
		}
	}

	/**
	 * Mirrors markSourceTask for the proxy side, using the proxy task data and the proxy
	 * sync-again attributes.
	 */
	private void markProxyTask(ISyncContext syncContext, ServerContext serverContext) throws SyncException {
		ITask proxyTask = syncContext.computeProxyTask();
		SyncStateManager stateManager = serverContext.getStateManager();
		stateManager.setCurrentRepositoryState(proxyTask, syncContext.getProxyItem().getTaskData());
		if (syncContext.getSyncAgainContext().hasProxyAttributesToSyncAgain()
				|| syncContext.getSyncAgainPendingContext().hasProxyAttributesToSyncAgain()) {
			stateManager.setLastSynchronizedState(proxyTask, stateManager.getCurrentRepositoryState(proxyTask));
			markProxyAttributesForSyncAgain(syncContext, serverContext);
		} else {
			stateManager.markAsSynchronized(proxyTask);
		}
	}

}
