/*
 * Picks the task sync strategy that best matches the current repository data of the source task.
 * When there is no match, or the matched strategy's id is disabled, the source task is marked
 * synchronized, a DISCARDED event is posted and the context ends in a discarded done state. With
 * an enabled match, the strategy and the proxy adapter for the target connector kind are stored on
 * the context. The source item is then built from the same task data, and control passes to proxy
 * refreshing.
 */
package com.selvovo.internal.sync.core.state;

import com.selvovo.internal.sync.core.ServerContext;
import com.selvovo.internal.sync.core.SyncContextEvent;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncItem;
import com.selvovo.internal.sync.core.SyncUtils;
import com.selvovo.internal.sync.core.time.TimeId;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.TaskSyncStrategy;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * The state that finds the task mapping matching the source task
 * 
 */
public class MatchingState extends SyncState {

    private static final Logger logger = Logger.getLogger(MatchingState.class);

    public MatchingState() {
	super("Matching", SyncState.SyncStateStatus.PROCESSING);

    }

    @Override
    public void transition(final ISyncContext syncContext, final ServerContext serverContext) throws SyncException {
	syncContext.getTimer().mark(TimeId.PROCESSING_ID);

	// A SyncException from computing the task propagates out of the transition.
	final ITask sourceTask = syncContext.computeSourceTask();
	final TaskData sourceTaskData = serverContext.getStateManager().getCurrentRepositoryState(sourceTask);

	final TaskSyncStrategy bestMatchingStrategy = serverContext.getSyncModel()
		.computeTaskSyncStrategy(sourceTaskData, syncContext.getSourceMatchModule());

	if (bestMatchingStrategy == null) {
	    logger.debug("No matching task mappings for task " + sourceTask.getUrl());
	    serverContext.getStateManager().markAsSynchronized(sourceTask);
	    serverContext.getEventBus().post(
		    new SyncContextEvent(syncContext, SyncContextEvent.SyncContextEventKind.DISCARDED));
	    syncContext.setSyncState(new DoneState(SyncStateStatus.DISCARDED));
	} else if (!SyncUtils.isEnabled(bestMatchingStrategy.getId())) {
	    logger.debug("Task " + sourceTask.getUrl() + " matches disabled task mapping "
		    + bestMatchingStrategy.getId() + ":" + bestMatchingStrategy.getDisplayName());
	    serverContext.getStateManager().markAsSynchronized(sourceTask);
	    serverContext.getEventBus().post(
		    new SyncContextEvent(syncContext, SyncContextEvent.SyncContextEventKind.DISCARDED));
	    syncContext.setSyncState(new DoneState(SyncStateStatus.DISCARDED));
	} else {
	    logger.debug("Task " + sourceTask.getUrl() + " matches task mapping " + bestMatchingStrategy.getId() + ":"
		    + bestMatchingStrategy.getDisplayName());
	    // The strategy has to be stored before the source item is created, because the comment
	    // content type below is read through syncContext.getSyncStrategy().
	    syncContext.setSyncStrategy(bestMatchingStrategy);

	    syncContext.setProxySyncAdapter(SyncCore.getSyncAdapter(bestMatchingStrategy.getTargetMetadata()
		    .getRepositoryConnectorKind()));

	    // Marking the source connector timer before the adapter call and the processing timer
	    // after it attributes the item creation time to the source connector.
	    syncContext.getTimer().mark(TimeId.SOURCE_CONNECTOR_ID);
	    // create the source item
	    final SyncItem sourceItem = syncContext.getSourceSyncAdapter().createSyncItem(sourceTaskData,
		    sourceTask.getUrl(), bestMatchingStrategy.isCommentSyncEnabled(),
		    syncContext.getSyncStrategy().getSourceMetadata().getCommentContentType());
	    syncContext.setSourceItem(sourceItem);
	    syncContext.getTimer().mark(TimeId.PROCESSING_ID);
	    syncContext.setSyncState(new RefreshProxyState());
	}
    }
}
