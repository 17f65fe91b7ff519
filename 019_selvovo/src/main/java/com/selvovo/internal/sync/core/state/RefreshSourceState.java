/*
 * Fetches the source task's data through the source sync adapter, records it as the current
 * repository state for that task, and turns each schema field of the data into a clause on the
 * source match module. It then moves the context on to a FilteringState. Whether the adapter
 * refreshes or reads local data depends on the context's needsSourceRefresh flag.
 */
package com.selvovo.internal.sync.core.state;

import com.selvovo.commons.tasks.core.TaskSchemaField;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.internal.sync.core.RefreshPolicy;
import com.selvovo.internal.sync.core.ServerContext;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.time.TimeId;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.matcher.SyncMatchModule;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class RefreshSourceState extends SyncState {

	private static final String NAME = "Refreshing Source";

	private static final Logger logger = Logger.getLogger(RefreshSourceState.class);

	/**
	 * Every instance reports the fixed name and PROCESSING status; the constructor is protected,
	 * so instances are created only within this package or by subclasses.
	 */
	protected RefreshSourceState() {
		super(NAME, SyncState.SyncStateStatus.PROCESSING);
	}

	@Override
	protected void transition(ISyncContext syncContext, ServerContext serverContext) throws SyncException {
		logger.debug("Refreshing source task " + syncContext.getSourceUrl());
		ITask sourceTask = syncContext.computeSourceTask();

		SyncAdapter sourceProxy = syncContext.getSourceSyncAdapter();

		// The timer mark is switched to the connector id just before the adapter call and back to
		// the processing id right after it, bracketing only the fetch.
		syncContext.getTimer().mark(TimeId.SOURCE_CONNECTOR_ID);
		// Refresh when the context has flagged the source as needing it, otherwise Local.
		RefreshPolicy policy = syncContext.needsSourceRefresh() ? RefreshPolicy.Refresh : RefreshPolicy.Local;
		TaskData sourceTaskData = sourceProxy.getTaskData(syncContext.getSourceUrl(), policy);
		syncContext.getTimer().mark(TimeId.PROCESSING_ID);
		serverContext.getStateManager().setCurrentRepositoryState(sourceTask, sourceTaskData);

		SyncMatchModule match = syncContext.getSourceMatchModule();
		TaskSchemaScope tss = sourceProxy.getTaskSchemaScope(sourceTaskData);
		// Each field adds one clause keyed by its id string with its internal value; an empty
		// scope adds no clauses.
		for (TaskSchemaField field : tss) {
			match.addClause(field.getId().getId(), field.getValue().getInternalValue());
		}

		// Reached only when every step above finishes; a SyncException thrown earlier leaves the
		// context's state unchanged.
		syncContext.setSyncState(new FilteringState());
	}
}
