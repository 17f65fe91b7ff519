/*
 * Parks a sync context so it can be retried later. The constructor stamps the creation time and
 * adds a randomized delay taken from the retry hint to get the earliest next try. transition
 * re-flags sync-again attributes for whichever side needs it, puts the context in the manager's
 * pending queue, and then resets the context. After the reset, both sides are refreshed when the
 * context is released.
 */
package com.selvovo.internal.sync.core.state;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.internal.sync.core.ServerContext;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.time.TimeId;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.server.core.logging.ServerLogManager;

public class PendingState extends SyncState {
	private static final String NAME_PREFIX = "Pending: ";
	private static final Logger logger = Logger.getLogger(PendingState.class);

	/**
	 * Field initializers run before the constructor body, so lastTry is already set when nextTry
	 * is computed. For example, lastTry 1,000,000 ms plus a 90,000 ms delay gives nextTry
	 * 1,090,000.
	 */
	private final long lastTry = System.currentTimeMillis();
	private final long nextTry;

	public PendingState(String detailedMessage, SyncStatus.RetryHint retryHint) {
		super(NAME_PREFIX + detailedMessage, SyncStateStatus.PENDING);
		long retryInterval = retryHint.generateRandomizedRetryDelayInMs();
		nextTry = lastTry + retryInterval;
		// Integer division truncates, so a 1,500 ms delay is logged as 1 second.
		logger.debug(String.format("Placing task into pending for at least %d seconds", retryInterval / 1000));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.selvovo.internal.sync.core.state.SyncState#transition(com.selvovo.internal.sync.core.state.ISyncContext,
	 * com.selvovo.internal.sync.core.ServerContext)
	 */
	@Override
	protected void transition(ISyncContext syncContext, ServerContext serverContext) throws SyncException {
		syncContext.getTimer().mark(TimeId.PENDING_ID);

		// re-assert sync-again for source
		if (syncContext.hasProxySubmissionOccured()) {
			// A proxy submission causes the source attributes to be re-marked, and a source
			// submission causes the proxy attributes to be re-marked.
			markSourceAttributesForSyncAgain(syncContext, serverContext);

		}
		// re-assert sync-again for each proxy
		if (syncContext.hasSourceSubmissionOccured()) {
			markProxyAttributesForSyncAgain(syncContext, serverContext);
		}

		// put myself into the pending queue
		serverContext.getSyncContextManager().putPendingSyncContext(syncContext);

		// get ready for a refresh when this SyncContext is released from incoming
		finishContext(syncContext);

	}

	@VisibleForTesting
	void finishContext(ISyncContext syncContext) {
		// Clears the synchronization id, state and both ignore lists, and forces a refresh of both
		// sides. This way the next run does not reuse data from this attempt.
		syncContext.setSynchronizationId(null);
		syncContext.clearState();
		syncContext.setNeedsSourceRefresh(true);
		syncContext.setNeedsProxyRefresh(true);
		syncContext.clearSourceAttributesToIgnore();
		syncContext.clearTargetAttributesToIgnore();
		logSyncContextFinish(syncContext);

		// Drops the sync-context diagnostic keys so later log lines on this thread are not tagged
		// with this context.
		ServerLogManager.MDCRemove("syncContextHash");
		ServerLogManager.MDCRemove("syncContext");
	}

	/**
	 * @return the lastTry
	 */
	public long getLastTry() {
		return lastTry;
	}

	/**
	 * @return the nextTry
	 */
	public long getNextTry() {
		return nextTry;
	}
}
