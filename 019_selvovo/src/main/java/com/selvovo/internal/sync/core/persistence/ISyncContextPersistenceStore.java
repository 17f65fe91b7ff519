/*
 * Declares storage of sync context models, keyed by repository URL or by integer id. It can list
 * contexts by queued, error or completed state, or through a task mapping state filter, with an
 * optional paged variant and a matching count. It also clears the whole store and reports task
 * mapping statistics. It can apply a transformer to task mapping states, and it inherits
 * repository renaming and proxy association storage.
 */
package com.selvovo.internal.sync.core.persistence;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.persistence.model.TaskMappingState;
import com.selvovo.internal.sync.core.persistence.model.TaskMappingStateQueryFilter;
import com.selvovo.internal.sync.core.state.SyncContextModel;

import java.util.Collection;
import java.util.List;

public interface ISyncContextPersistenceStore extends IRespositoryUrlAwarePersistenceStore, IProxyAssociationPersistenceStore {
	void saveSyncContextModel(SyncContextModel syncContextModel) throws SyncException;

	SyncContextModel getSyncContext(String repositoryUrl) throws SyncException;

	List<SyncContextModel> getQueuedSyncContextModels() throws SyncException;

	List<SyncContextModel> getErrorSyncContextsModels() throws SyncException;

	List<SyncContextModel> getCompletedSyncContextsModels() throws SyncException;

	void cleanAll() throws SyncException;

	Collection<TaskMappingStats> getTaskMappingStats() throws SyncException;

	SyncContextModel getSyncContextModelById(Integer syncContextId) throws SyncException;

	List<SyncContextModel> getSyncContextsModels(TaskMappingStateQueryFilter filter) throws SyncException;

	/**
	 * startItem and pageSize are boxed Integers, and getSyncContextsModelsCount takes the same
	 * filter, so callers can work out how many pages there are.
	 */
	List<SyncContextModel> getSyncContextsModels(Integer startItem, Integer pageSize, TaskMappingStateQueryFilter filter) throws SyncException;

	int getSyncContextsModelsCount(TaskMappingStateQueryFilter filter) throws SyncException;

	int transform(Transformer<TaskMappingState> transform) throws SyncException;

	/**
	 * Narrows the transformation to the listed repository URLs and takes a batch size; like the
	 * other overload, it returns an int count.
	 */
	int transform(Transformer<TaskMappingState> transform, String[] repositoryUrls, int batchSize)
			throws SyncException;

}
