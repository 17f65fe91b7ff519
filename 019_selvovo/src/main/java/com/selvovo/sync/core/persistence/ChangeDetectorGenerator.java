/*
 * Builds change-detector definitions from sync strategies and removes duplicates using two maps
 * that persist across calls. Call computeChangeDetectorDefinitions once per strategy, then call
 * getChangeDetectorDefinitions to collect the results. A strategy whose metadata has a source task
 * URL gets a single task detector keyed by that URL. Any other strategy gets one query detector
 * per named query, keyed by the query's handle identifier, and later schedules for the same query
 * are merged into the existing detector. Problems are added to the caller's MultiStatus instead of
 * being thrown, so one bad strategy or query does not stop the others.
 */
package com.selvovo.sync.core.persistence;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.internal.sync.core.SyncQuery;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.sync.core.TaskSyncStrategy;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;
import com.selvovo.sync.core.change.ChangeDetectorDefinition;
import com.selvovo.sync.core.change.QueryChangeDetectorDefinition;
import com.selvovo.sync.core.change.TaskChangeDetectorDefinition;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.osgi.util.NLS;

/**
 * Accumulates change detector definitions from a series of TaskSyncStrategy objects. The main work is resolving the
 * queries described in the TaskSyncStrategyMetadata to actual {@link RepositoryQuery} objects that can be monitored.
 * 
 * 
 */
public class ChangeDetectorGenerator {

	private final Tasks tasks;
	private final SyncAdapterManager syncAdapterManager;
	/**
	 * Keyed by RepositoryQuery handle identifier, so two strategies that name the same query share
	 * one detector.
	 */
	private final Map<String, QueryChangeDetectorDefinition> queryChangeDetectorCache;
	/**
	 * Keyed by source task URL; the first strategy to reach a URL creates the detector, and later
	 * ones with the same URL add nothing.
	 */
	private final Map<String, TaskChangeDetectorDefinition> taskChangeDetectorCache;

	/**
	 * A null tasks or syncAdapterManager fails here with a NullPointerException from checkNotNull.
	 */
	public ChangeDetectorGenerator(Tasks tasks, SyncAdapterManager syncAdapterManager) {
		this.tasks = Preconditions.checkNotNull(tasks);
		this.syncAdapterManager = Preconditions.checkNotNull(syncAdapterManager);
		queryChangeDetectorCache = new HashMap<String, QueryChangeDetectorDefinition>();
		taskChangeDetectorCache = new HashMap<String, TaskChangeDetectorDefinition>();
	}

	/**
	 * Computes the change detector definitions required for strategy, and adds them to this generator.
	 * 
	 * @param status
	 *            a status to add any problems to
	 * @param strategy
	 *            the strategy to compute change detectors for
	 * @param taskMapping
	 *            the task mapping that contains strategy
	 */
	public void computeChangeDetectorDefinitions(MultiStatus status, TaskSyncStrategy strategy,
			TaskMapping taskMapping) {
		TaskSyncStrategyMetadata metadata = strategy.getSourceMetadata();
		// Both helpers require the URL and connector kind through checkNotNull, so a strategy
		// missing either gets one error and contributes no detectors.
		if (metadata.getUrl() == null || metadata.getRepositoryConnectorKind() == null) {
			status.add(new ValidationStatus(
					null,
					IStatus.ERROR,
					NLS.bind(Messages.TaskSyncModelGenerator_CannotCalculateChangeDetectionWithoutRepository,
							strategy.getId()), taskMapping.getLocation()));
			return;
		}

		// The branches are exclusive: when a task URL is present, the strategy's queries are never
		// examined.
		if (metadata.getSourceTaskUrl().isPresent()) {
			computeTaskChangeDetectorsDefinitions(status, strategy, taskMapping);
		} else {
			computeQueryChangeDetectorsDefinitions(status, strategy, taskMapping);
		}
	}

	private void computeQueryChangeDetectorsDefinitions(MultiStatus status, TaskSyncStrategy strategy,
			TaskMapping taskMapping) {
		TaskSyncStrategyMetadata metadata = strategy.getSourceMetadata();
		Preconditions.checkState(!metadata.getSourceTaskUrl().isPresent());
		Preconditions.checkNotNull(metadata.getUrl());
		Preconditions.checkNotNull(metadata.getRepositoryConnectorKind());
		for (SyncQuery queryReference : metadata.getQueries()) {
			RepositoryQuery query = null;
			String queryName = queryReference.getName();
			// An unnamed or unresolved query adds an error and is skipped, but the loop still
			// processes the strategy's remaining queries.
			if (queryName == null) {
				status.add(new ValidationStatus(
						null,
						IStatus.ERROR,
						NLS.bind(
								Messages.TaskSyncModelGenerator_CannotCalculateQueryChangeDetectionWithoutName,
								strategy.getId()), taskMapping.getLocation()));
				continue;
			}
			query = tasks.getQuery(metadata.getRepositoryConnectorKind(), metadata.getUrl(), queryName);
			if (query == null) {
				status.add(new ValidationStatus(null, IStatus.ERROR, NLS.bind(
						Messages.TaskSyncModelGenerator_ChangeDetectorQueryNotFound, queryName, strategy.getId()),
						taskMapping.getLocation()));
				continue;
			}
			String queryHandle = query.getHandleIdentifier();
			// For a query already seen, only a new schedule is merged; id, summary and
			// hide-progress keep the values from the first strategy that created the detector.
			if (queryChangeDetectorCache.containsKey(queryHandle)) {
				QueryChangeDetectorDefinition changeDetector = queryChangeDetectorCache.get(queryHandle);
				if (queryReference.hasSchedule()) {
					changeDetector.addQuerySchedule(queryReference.getSchedule());
				}
				continue;
			}

			QueryChangeDetectorDefinition changeDetector;
			// Both constructors receive the same 5000L argument and differ only in whether a
			// schedule is passed.
			if (queryReference.hasSchedule()) {
				changeDetector = new QueryChangeDetectorDefinition(metadata.getId(), metadata.getUrl(),
						query.getConnectorKind(), query.getSummary(), query.getHandleIdentifier(),
						metadata.isHideQueryProgress(), queryReference.getSchedule(), 5000L);
			} else {
				changeDetector = new QueryChangeDetectorDefinition(metadata.getId(), metadata.getUrl(),
						query.getConnectorKind(), query.getSummary(), query.getHandleIdentifier(),
						metadata.isHideQueryProgress(), 5000L);
			}
			queryChangeDetectorCache.put(queryHandle, changeDetector);
		}
	}

	private void computeTaskChangeDetectorsDefinitions(MultiStatus status, TaskSyncStrategy strategy,
			TaskMapping taskMapping) {
		TaskSyncStrategyMetadata metadata = strategy.getSourceMetadata();
		Preconditions.checkState(metadata.getSourceTaskUrl().isPresent());
		Preconditions.checkNotNull(metadata.getUrl());
		Preconditions.checkNotNull(metadata.getRepositoryConnectorKind());
		String repositoryUrl = metadata.getUrl();
		String repositoryKind = metadata.getRepositoryConnectorKind();
		String taskUrl = metadata.getSourceTaskUrl().get();

		// skip if already have a change detector
		if (taskChangeDetectorCache.containsKey(taskUrl)) {
			return;
		}

		// validate task exist
		Optional<SyncAdapter> syncAdapter = getSyncAdapter(metadata);
		// Task existence is checked only when a sync adapter exists for the connector kind; with
		// no adapter, the detector is created without that check.
		if (syncAdapter.isPresent()) {
			String taskId = syncAdapter.get().getTaskIdFromTaskUrl(taskUrl);
			ITask task = null;
			// When the adapter cannot extract an id from the URL, task stays null and the
			// not-found error below is reported.
			if (taskId != null) {
				task = tasks.getTask(repositoryUrl, taskId);
			}
			if (task == null) {
				status.add(new ValidationStatus(null, IStatus.ERROR, NLS.bind(
						Messages.TaskSyncModelGenerator_ChangeDetectorTaskNotFound, taskUrl, strategy.getId()),
						taskMapping.getLocation()));
				return;
			}
		}

		// Unlike query detectors, the schedule here comes from the metadata itself rather than
		// from a SyncQuery.
		TaskChangeDetectorDefinition changeDetector = new TaskChangeDetectorDefinition(metadata.getId(), repositoryUrl,
				repositoryKind, taskUrl, strategy.getId(), metadata.getQuerySchedule(), 5000L);
		taskChangeDetectorCache.put(taskUrl, changeDetector);
	}

	private Optional<SyncAdapter> getSyncAdapter(TaskSyncStrategyMetadata sourceStrategyInfo) {
		Preconditions.checkNotNull(sourceStrategyInfo);
		String connectorKind = sourceStrategyInfo.getRepositoryConnectorKind();
		// Returns absent instead of passing a null kind to the manager; a manager returning null
		// also ends up absent through fromNullable.
		if (connectorKind == null) {
			return Optional.absent();
		}
		return Optional.fromNullable(syncAdapterManager.getSyncAdapter(connectorKind));
	}

	/**
	 * Returns all the change detectors accumulated by this generator.
	 * 
	 * @return the change detectors.
	 */
	public List<ChangeDetectorDefinition> getChangeDetectorDefinitions() {
		// Returns a new list holding all query detectors first, then all task detectors. Order
		// within each group follows HashMap iteration, which is unspecified. Changing the list
		// does not alter the caches, but the definition objects are shared.
		List<ChangeDetectorDefinition> detectors = new ArrayList<ChangeDetectorDefinition>(
				queryChangeDetectorCache.size() + taskChangeDetectorCache.size());
		detectors.addAll(queryChangeDetectorCache.values());
		detectors.addAll(taskChangeDetectorCache.values());
		return detectors;
	}
}
