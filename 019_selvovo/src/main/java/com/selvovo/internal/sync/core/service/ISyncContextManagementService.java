/*
 * Contract for managing persisted sync contexts: aborting or failing the contexts still queued,
 * clearing entries from the error queue, reading contexts by id or through a filter with optional
 * paging, and forcing a task to be marked for synchronization again.
 */
package com.selvovo.internal.sync.core.service;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.persistence.model.TaskMappingStateQueryFilter;
import com.selvovo.internal.sync.core.state.SyncContextModel;

public interface ISyncContextManagementService {
	void abortQueuedSyncContexts() throws SyncException;

	void failQueuedSyncContexts() throws SyncException;

	void clearErrorQueue() throws SyncException;

	void removeFromErrorQueue(SyncContextModel model) throws SyncException;

	SyncContextModel getSyncContextById(Integer id) throws SyncException;

	QueryResult<SyncContextModel> getSyncContexts(TaskMappingStateQueryFilter filter) throws SyncException;

	/**
	 * The region supplies offset and page size; the implementation treats a null region as an
	 * unpaged query.
	 */
	QueryResult<SyncContextModel> getSyncContexts(QueryRegion region, TaskMappingStateQueryFilter filter)
			throws SyncException;

	void forceSynchronize(String url, String connectorKind, boolean synchronizeAllAttributes) throws SyncException;
}
