/*
 * Terminal state for a failed synchronization: it carries a required message and an optional
 * exception, and its transition records the failure and then releases the context. The transition
 * stops the timer and, where a submission already happened, marks attributes to sync again. It
 * logs the message with the source and target URLs and any stack trace, hands the context to the
 * sync context manager, marks the source and proxy tasks as errors and reports stats. All of these
 * steps sit inside one catch-all, and the finally block posts an ERROR event and clears the
 * context even when a step throws.
 */
package com.selvovo.internal.sync.core.state;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.ServerContext;
import com.selvovo.internal.sync.core.SyncContextEvent;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.server.core.logging.ServerLogManager;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.osgi.util.NLS;

public class ErrorState extends SyncState {

    private static final Logger logger = Logger.getLogger(ErrorState.class);
    private final String detailedMessage;
    private final Optional<Exception> exception;

    public ErrorState(final String detailedMessage, final @Nullable Exception exception) {
	super("Error", SyncState.SyncStateStatus.ERROR);

	// A null message fails here with a NullPointerException; a null exception is allowed and is
	// held as an absent Optional.
	this.detailedMessage = Preconditions.checkNotNull(detailedMessage);
	this.exception = Optional.fromNullable(exception);
    }

    public String getDetailedMessage() {
	return detailedMessage;
    }

    public Optional<Exception> getException() {
	return exception;
    }

    public String toString(final ISyncContext syncContext) {
	return toString(syncContext.getSourceUrl(), syncContext.getProxyUrl());
    }

    public String toString(final SyncContextEvent eventDetail) {
	return toString(eventDetail.getSourceUrl(), eventDetail.getProxyUrl());
    }

    /**
     * Null URLs become empty strings, and the trace part is empty when no exception is held, so
     * for source "a", no proxy URL and no exception the result is "source: a\ntarget: \n\n".
     */
    private String toString(String sourceUrl, String proxyUrl) {
	if (sourceUrl == null) {
	    sourceUrl = "";
	}
	if (proxyUrl == null) {
	    proxyUrl = "";
	}
	String stackTraceString = "";
	if (exception.isPresent()) {
	    StringWriter stackTrace = new StringWriter();
	    exception.get().printStackTrace(new PrintWriter(stackTrace));
	    stackTraceString = stackTrace.toString();
	}

	return NLS.bind("source: {0}\ntarget: {1}\n\n{2}", new String[] { sourceUrl, proxyUrl, stackTraceString });
    }

    @Override
    protected void transition(final ISyncContext syncContext, final ServerContext serverContext) {
	try {
	    // the error state should gracefully handle broken syncing
	    if (syncContext.getTimer().isActive()) {
		syncContext.getTimer().stop();
	    }

	    // The pairing is crosswise: a submission to the proxy triggers the source-side marking,
	    // and a submission to the source triggers the proxy-side marking.
	    if (syncContext.hasProxySubmissionOccured()) {
		markSourceAttributesForSyncAgain(syncContext, serverContext);
	    }
	    if (syncContext.hasSourceSubmissionOccured()) {
		markProxyAttributesForSyncAgain(syncContext, serverContext);
	    }

	    final StringBuilder out = new StringBuilder();
	    out.append(detailedMessage + "\n");
	    out.append(toString(syncContext));

	    logger.debug(out.toString());

	    // The manager first receives the updated context, then records it among the error
	    // contexts.
	    serverContext.getSyncContextManager().syncContextUpdate(syncContext);
	    serverContext.getSyncContextManager().putErrorSyncContext(syncContext);

	    ITask sourceTask = null;
	    // A failure computing the source task is only logged, so the proxy task and stats steps
	    // below still run.
	    try {
		sourceTask = syncContext.computeSourceTask();
		if (sourceTask != null) {
		    serverContext.getStateManager().markAsError(sourceTask);
		}
	    } catch (final SyncException e) {
		logger.logStatus(e.getSyncStatus(), e);
	    }

	    // The proxy task is looked up only when both a proxy URL and a proxy adapter exist; a null
	    // result or a logged lookup failure leaves it unmarked.
	    if (syncContext.getProxyUrl() != null && syncContext.getProxySyncAdapter() != null) {
		ITask proxyTask = null;
		try {
		    proxyTask = syncContext.computeProxyTask();
		} catch (final SyncException e) {
		    logger.logStatus(e.getSyncStatus(), e);
		}
		if (proxyTask != null) {
		    serverContext.getStateManager().markAsError(proxyTask);
		}
	    }
	    // Stats need the strategy's source repository id, so a context that failed before a
	    // strategy was matched reports no stats.
	    if (syncContext.getSyncStrategy() != null) {
		final String repositoryId = syncContext.getSyncStrategy().getSourceMetadata().getId();
		try {
		    serverContext.getSyncStats().finishedSync(repositoryId,
			    syncContext.getTimer().getTimerModel());
		} catch (final SyncException e) {
		    logger.logStatus(e.getSyncStatus(), e);
		}
	    }
	} catch (final Exception e) {
	    // Any other exception from the steps above is logged as an internal error instead of
	    // escaping the transition.
	    logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, e.getMessage()));
	} finally {
	    serverContext.getEventBus().post(
		    new SyncContextEvent(syncContext, SyncContextEvent.SyncContextEventKind.ERROR));
	    finishContext(syncContext);
	}
    }

    /**
     * A simple method used to clean up a sync context and remove it from processing - useful for unit tests and the
     * "error" state
     */
    @VisibleForTesting
    void finishContext(final ISyncContext syncContext) {
	// Leaves the context with no state and no synchronization id, clears its dynamic state and
	// both ignore lists, and removes the logging keys put when processing started.
	logSyncContextFinish(syncContext);

	syncContext.setSyncState(null);
	syncContext.clearState();
	syncContext.setSynchronizationId(null);
	syncContext.clearSourceAttributesToIgnore();
	syncContext.clearTargetAttributesToIgnore();
	ServerLogManager.MDCRemove("syncContextHash");
	ServerLogManager.MDCRemove("syncContext");
    }

}
