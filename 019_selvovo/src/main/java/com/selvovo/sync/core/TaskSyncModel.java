/*
 * Holds a sync configuration: an ordered list of strategies, repository URL stores keyed by name,
 * the persistence SyncModel, a stored status and model metadata. computeTaskSyncStrategy selects
 * the one strategy that matches a task. validate gathers strategy and metadata checks into a
 * MultiStatus. The lookup methods scan strategies by the id, URL and scope of each strategy's
 * source metadata and return the first or all matches.
 */
package com.selvovo.sync.core;

import com.google.common.base.Objects;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.model.sync.RepositoryUrlStore;
import com.selvovo.sync.core.matcher.SyncMatchModule;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.util.HasStatus;
import com.selvovo.sync.core.util.StringUtil;
import com.selvovo.sync.core.util.Validating;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * A TaskSyncModel contains a list of strategies or rules as to how to synchronize two different repositories
 * 
 */
public class TaskSyncModel implements Validating, HasStatus {

	/**
	 * List order decides which entry the first-match lookups return. The setter stores the given
	 * list reference as is.
	 */
	private List<TaskSyncStrategy> synchronizationStrategies = new ArrayList<TaskSyncStrategy>();
	/**
	 * getRepositoryUrlStore returns null for a name with no entry.
	 */
	private Map<String, RepositoryUrlStore> repositoryUrlStores = new HashMap<String, RepositoryUrlStore>();
	private SyncModel syncModel;
	/**
	 * Holds whatever was passed to setStatus. validate computes a new status and does not write
	 * here.
	 */
	private IStatus errors;
	private TaskSyncModelMetadata metadata;

	/**
	 * Scans every strategy instead of stopping at the first match, so an ambiguous configuration
	 * is reported. For example, if A and C of A, B, C match, A is kept and C throws. The method
	 * returns null when none match.
	 */
	public TaskSyncStrategy computeTaskSyncStrategy(TaskData taskData, SyncMatchModule curMatcher)
			throws SyncException {
		TaskSyncStrategy match = null;
		for (TaskSyncStrategy entry : synchronizationStrategies) {
			if (entry.matches(taskData, curMatcher)) {
				if (match == null) {
					match = entry;
				} else {
					throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION,
							Messages.TaskSyncModel_Found_Multiple_TaskSyncStrategy_Matches));
				}
			}
		}
		return match;
	}

	public List<TaskSyncStrategy> getSynchronizationStrategies() {
		return synchronizationStrategies;
	}

	public void setSynchronizationStrategies(List<TaskSyncStrategy> synchronizationStrategies) {
		this.synchronizationStrategies = synchronizationStrategies;
	}

	public RepositoryUrlStore getRepositoryUrlStore(String repositoryName) {
		return repositoryUrlStores.get(repositoryName);
	}

	public void setRepositoryUrlStores(Map<String, RepositoryUrlStore> repositoryUrlStores) {
		this.repositoryUrlStores = repositoryUrlStores;
	}

	public SyncModel getSyncModel() {
		return syncModel;
	}

	public void setSyncModel(SyncModel syncModel) {
		this.syncModel = syncModel;
	}

	@Override
	public IStatus getStatus() {
		return errors;
	}

	@Override
	public void setStatus(IStatus status) {
		this.errors = status;

	}

	public TaskSyncModelMetadata getMetadata() {
		return metadata;
	}

	public void setMetadata(TaskSyncModelMetadata metadata) {
		this.metadata = metadata;
	}

	@Override
	public IStatus validate() {
		// Plug-in id, code 0, no message. The MultiStatus takes on the highest severity of its
		// children.
		MultiStatus status = new MultiStatus("com.selvovo.sync.core", 0, null, null);
		for (TaskSyncStrategy strategy : synchronizationStrategies) {
			status.add(strategy.validate());
		}

		// A missing metadata object is reported as a status rather than thrown, so the strategy
		// results still come back.
		if (metadata == null) {
			status.add(new ValidationStatus(this, "Must specify a metaData"));
		} else {
			status.add(metadata.validate());
		}
		return status;
	}

	/**
	 * Fetch the strategy metadata that corresponds to the given id
	 * 
	 * @param id
	 *            id of the strategy metadata to be fetched
	 * @return strategy metadata or null if nothing matched
	 */
	public TaskSyncStrategyMetadata getTaskSyncStrategyMetaData(String id) {
		for (TaskSyncStrategy strategy : getSynchronizationStrategies()) {
			// id must be non-null, since equals is called on it. The first strategy in list order
			// wins.
			if (id.equals(strategy.getSourceMetadata().getId())) {
				return strategy.getSourceMetadata();
			}
		}
		return null;
	}

	public Set<TaskSyncStrategyMetadata> getTaskSyncStrategyMetadatasForRepository(String repositoryUrl) {
		// The set removes duplicates when several strategies share equal metadata objects.
		Set<TaskSyncStrategyMetadata> metadatas = new HashSet<TaskSyncStrategyMetadata>();
		for (TaskSyncStrategy strategy : getSynchronizationStrategies()) {
			TaskSyncStrategyMetadata sourceMetadata = strategy.getSourceMetadata();
			String metadataUrl = sourceMetadata.getUrl();
			if (StringUtil.areURLsEqual(metadataUrl, repositoryUrl)) {
				metadatas.add(sourceMetadata);
			}
		}
		return metadatas;
	}

	public TaskSyncStrategyMetadata getTaskSyncStrategyMetadataForRepository(String repositoryUrl,
			TaskSchemaScope scope) {
		for (TaskSyncStrategy strategy : getSynchronizationStrategies()) {
			TaskSyncStrategyMetadata sourceMetadata = strategy.getSourceMetadata();
			// Objects.equal treats two nulls as equal, so a null scope matches metadata whose
			// scope is null.
			if (StringUtil.areURLsEqual(sourceMetadata.getUrl(), repositoryUrl)
					&& Objects.equal(sourceMetadata.getScope(), scope)) {
				return sourceMetadata;
			}
		}
		return null;
	}

}
