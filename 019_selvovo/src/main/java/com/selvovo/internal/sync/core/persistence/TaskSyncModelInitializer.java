/*
 * Builds a source task matcher for every synchronization strategy in a TaskSyncModel and assigns
 * it to that strategy. Each matcher gets the metadata's repository URL, its scope fields as
 * clauses and its expression. It then gets clauses for named queries that resolve through Tasks,
 * plus one for an optional source task URL. Each matcher's validation result is added to one
 * MultiStatus, which is flattened and returned, so callers see every strategy's problems together.
 */
package com.selvovo.internal.sync.core.persistence;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.selvovo.commons.tasks.core.TaskSchemaField;
import com.selvovo.internal.sync.core.SyncQuery;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.core.util.StatusUtils;
import com.selvovo.sync.core.TaskSyncModel;
import com.selvovo.sync.core.TaskSyncStrategy;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;
import com.selvovo.sync.core.matcher.DefaultTaskMatcher;
import com.selvovo.sync.core.matcher.TaskMatcher;

import javax.inject.Inject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;

/**
 * Component to initialize a {@link TaskSyncModel}.
 * 
 */
public final class TaskSyncModelInitializer {

	/**
	 * Used only to resolve named queries into repository queries.
	 */
	private final Tasks tasks;

	@Inject
	public TaskSyncModelInitializer(Tasks tasks) {
		// A null Tasks fails here with NullPointerException rather than on the first query lookup.
		this.tasks = Preconditions.checkNotNull(tasks);
	}

	/**
	 * Initialize a TaskSyncModel by setting the source task matcher of each of its synchronization strategies.
	 * 
	 * @param syncModel
	 * @return the flattened status of the validation of the task matchers
	 */
	public IStatus initializeModel(TaskSyncModel syncModel) {
		// Uses plugin id "com.selvovo.sync.core", code 0 and no message; it gains one child status
		// per strategy.
		MultiStatus initializationStatus = new MultiStatus("com.selvovo.sync.core", 0, null, null);
		initializeTaskMatchers(initializationStatus, syncModel);
		return StatusUtils.flatten(initializationStatus);
	}

	private void initializeTaskMatchers(MultiStatus multiStatus, TaskSyncModel syncModel) {
		for (TaskSyncStrategy syncStrategy : syncModel.getSynchronizationStrategies()) {
			// Each call replaces any matcher the strategy already had.
			syncStrategy.setSourceMatcher(computeTaskMatcher(multiStatus, syncStrategy.getSourceMetadata()));
		}
	}

	private TaskMatcher computeTaskMatcher(MultiStatus multiStatus, TaskSyncStrategyMetadata metadata) {
		DefaultTaskMatcher taskMatcher = new DefaultTaskMatcher();
		taskMatcher.setRepositoryUrl(metadata.getUrl());
		for (TaskSchemaField field : metadata.getScope()) {

			// Each scope field adds a clause keyed by the field id's string id, with the value's
			// internal value.
			taskMatcher.addMatchClause(field.getId().getId(), field.getValue().getInternalValue());
		}
		taskMatcher.setExpression(metadata.getExpression());

		// This runs after setRepositoryUrl, because addTaskAndQueryClauses reads the URL back and
		// rejects null.
		addTaskAndQueryClauses(taskMatcher, metadata);

		// The matcher is returned even when validation reports a problem; the status only records
		// it.
		multiStatus.add(taskMatcher.validate());
		return taskMatcher;
	}

	private void addTaskAndQueryClauses(DefaultTaskMatcher matcher, TaskSyncStrategyMetadata metadata) {
		// Missing connector kind or repository URL aborts with NullPointerException instead of
		// producing a status entry.
		Preconditions.checkNotNull(metadata.getRepositoryConnectorKind());
		Preconditions.checkNotNull(matcher.getRepositoryUrl());

		// Add a clause for each named query
		for (SyncQuery query : metadata.getQueries()) {
			// Unnamed queries add no clause; named queries that Tasks cannot find are skipped as
			// well.
			if (query.getName() != null) {
				RepositoryQuery repositoryQuery = tasks.getQuery(metadata.getRepositoryConnectorKind(),
						matcher.getRepositoryUrl(), query.getName());
				// There is no point in adding a NON EXISTENT query
				if (repositoryQuery != null) {
					// The clause value is the resolved query's handle identifier, not the query
					// name.
					matcher.addMatchClause("querySource", repositoryQuery.getHandleIdentifier());
				}
			}
		}

		// Add source tasks
		Optional<String> taskUrl = metadata.getSourceTaskUrl();
		if (taskUrl.isPresent()) {
			// At most one "taskSource" clause is added, and only when the metadata supplies a
			// source task URL.
			matcher.addMatchClause("taskSource", taskUrl.get());
		}

	}
}
