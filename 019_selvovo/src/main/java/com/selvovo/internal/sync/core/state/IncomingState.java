/*
 * First processing state of a sync context: it assigns a fresh random synchronization id, binds
 * that id and the context to the logging context, and logs the start. A context built with an
 * initial error goes straight to an error state. Otherwise each missing source or proxy item is
 * flagged for refresh, and control passes to source refreshing.
 */
package com.selvovo.internal.sync.core.state;

import com.selvovo.internal.sync.core.ServerContext;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.time.TimeId;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.server.core.logging.ServerLogManager;

import java.util.UUID;

import org.eclipse.osgi.util.NLS;

/**
 * Incoming is the first state of processing - this state does some pre-synchronization setup and flags the source and
 * proxy items for refresh if they are not present yet
 */
public class IncomingState extends SyncState {
    private static final Logger logger = Logger.getLogger(IncomingState.class);
    /**
     * Error handed in at construction; it is null when the no-argument constructor is used.
     */
    private final SyncException error;

    public IncomingState() {
	this(null);
    }

    public IncomingState(final SyncException initialError) {
	super("Queued", SyncState.SyncStateStatus.QUEUED);
	this.error = initialError;
    }

    public SyncException getError() {
	return error;
    }

    @Override
    public void transition(final ISyncContext syncContext, final ServerContext serverContext) {

	syncContext.getTimer().mark(TimeId.PROCESSING_ID);

	final String synchronizationId = UUID.randomUUID().toString();
	syncContext.setSynchronizationId(synchronizationId);

	// These keys stay set for the rest of processing and are removed when the context finishes in
	// the done or error state.
	ServerLogManager.MDCPut("syncContextHash", synchronizationId);
	ServerLogManager.MDCPut("syncContext", syncContext);

	logger.debug("Synchronization Context Started. Synchronization Id: " + synchronizationId
		+ ".  Tasktop Sync Version: " + SyncCore.getVersion().toString());
	logger.logStatus(new SyncStatus(SyncStatusCode.INFO_INTERNAL, NLS.bind(
		Messages.IncomingState_Starting_Processing_Of_X, syncContext.getSourceUrl())));

	// Because the id and logging keys are already set, the error state's log output carries this
	// synchronization's id; the refresh flags below are skipped.
	if (error != null) {
	    syncContext.setSyncState(new ErrorState(error.getSyncStatus().getMessage(), error));
	    return;
	}
	if (syncContext.getSourceItem() == null) {
	    syncContext.setNeedsSourceRefresh(true);
	}
	if (syncContext.getProxyItem() == null) {
	    syncContext.setNeedsProxyRefresh(true);
	}

	syncContext.setSyncState(new RefreshSourceState());
    }
}
