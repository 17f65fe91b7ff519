package com.selvovo.internal.sync.core.state;

import com.selvovo.internal.sync.core.ServerContext;
import com.selvovo.internal.sync.core.SyncContextEvent;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.server.core.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * In test mode, this state discards SyncContexts whose source task summary does not contain this server's hostname.
 * Otherwise the SyncContext is passed on to matching.
 */
public class FilteringState extends SyncState {

    private static final Logger logger = Logger.getLogger(FilteringState.class);

    public FilteringState() {
	super("Testing Filters", SyncState.SyncStateStatus.PROCESSING);
    }

    @Override
    public void transition(final ISyncContext syncContext, final ServerContext serverContext) throws SyncException {
	// Matching is the default next state; only the test-mode check below can replace it.
	SyncState nextState = new MatchingState();
	// Filtering of SyncContexts is done only in test mode. Otherwise we process the SyncContext without testing
	// for filters.
	if (serverContext.getMetadata().isTestMode()) {
	    boolean sourceTaskIsInTestMode = false;
	    // A SyncException while computing the source task leaves transition uncaught.
	    final TaskData repoState = serverContext.getStateManager().getCurrentRepositoryState(
		    syncContext.computeSourceTask());
	    final TaskAttribute summaryAttribute = repoState.getRoot().getMappedAttribute(TaskAttribute.SUMMARY);
	    // A missing summary, or one with no value, counts as not containing the hostname, so the
	    // context is discarded.
	    if (summaryAttribute != null && summaryAttribute.getValue() != null) {
		// Case-insensitive substring test: hostname "build01" matches the summary "Retest on
		// BUILD01".
		if (StringUtils.containsIgnoreCase(summaryAttribute.getValue(), serverContext.getHostname())) {
		    sourceTaskIsInTestMode = true;
		}
	    }

	    if (!sourceTaskIsInTestMode) {
		logger.debug("Discarding SyncContext because source task (" + syncContext.getSourceUrl()
			+ ") does not contain this server's hostname (" + serverContext.getHostname()
			+ ") in the summary");
		// mark the discarded source task as synchronized
		serverContext.getStateManager().markAsSynchronized(syncContext.computeSourceTask());
		serverContext.getEventBus().post(
			new SyncContextEvent(syncContext, SyncContextEvent.SyncContextEventKind.DISCARDED));
		// DoneState will post its own DONE event after the DISCARDED event posted here.
		nextState = new DoneState(SyncStateStatus.DISCARDED);
	    }

	}
	syncContext.setSyncState(nextState);
    }
}
