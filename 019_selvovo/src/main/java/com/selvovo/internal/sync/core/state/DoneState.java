package com.selvovo.internal.sync.core.state;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.internal.sync.core.ServerContext;
import com.selvovo.internal.sync.core.SyncContextEvent;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.server.core.logging.ServerLogManager;

/**
 * Terminal state for a sync that ended normally or was discarded; it stops the timer, records
 * stats and clears the context.
 */
public class DoneState extends SyncState {

    public DoneState(final SyncStateStatus status) {
	super("Done", status);
    }

    @Override
    protected void transition(final ISyncContext syncContext, final ServerContext serverContext)
	    throws SyncException {
	// stops the timer measuring how long it took to reach DoneState
	syncContext.getTimer().stop();

	// The strategy is still null when the context was discarded before a mapping was chosen, so no
	// stats are recorded then.
	if (syncContext.getSyncStrategy() != null) {
	    final String repositoryId = syncContext.getSyncStrategy().getSourceMetadata().getId();
	    serverContext.getSyncStats().finishedSync(repositoryId, syncContext.getTimer().getTimerModel());
	}

	// Posted before finishContext, while the context still holds its state and synchronization id.
	serverContext.getEventBus().post(
		new SyncContextEvent(syncContext, SyncContextEvent.SyncContextEventKind.DONE));
	finishContext(syncContext);
    }

    /**
     * A simple method used to clean up a sync context and remove it from processing - useful for unit tests and the
     * "done" state
     */
    @VisibleForTesting
    void finishContext(final ISyncContext syncContext) {
	// Logged first, so the finish entry still carries the id and log context that are cleared
	// below.
	logSyncContextFinish(syncContext);

	// a null state marks a finished sync context
	syncContext.setSyncState(null);
	syncContext.setSynchronizationId(null);
	syncContext.clearState();
	syncContext.clearSourceAttributesToIgnore();
	syncContext.clearTargetAttributesToIgnore();
	// Removes the log context keys that IncomingState put at the start of processing.
	ServerLogManager.MDCRemove("syncContextHash");
	ServerLogManager.MDCRemove("syncContext");
    }
}
