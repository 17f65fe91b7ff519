/*
 * Deletes, through the sync state manager, every registered task repository that the upgradable
 * connector matches against the old repository's URL, then clears the repository model. The
 * constructor requires a RepositoryDetailsCache in the shared state, as the create operation does.
 */
package com.selvovo.sync.core.migration.sdk;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.selvovo.client.core.TasktopCoreUtil;
import com.selvovo.server.core.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.internal.tasks.core.RepositoryModel;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class MigrateMylynDeleteRepositoryOperation extends MigrateOperation {

	private static final Logger logger = Logger.getLogger(MigrateMylynDeleteRepositoryOperation.class);

	MigrateMylynDeleteRepositoryOperation(MigrateOperationState state) {
		super(state);
		Preconditions.checkState(state.getRepositoryDetailsCache().isPresent(),
				"MigrateMylynDeleteRepositoryOperation requires the RepositoryDetailsCache");
	}

	@Override
	public void doMigrate() throws CoreException {
		// Iterables.filter returns a lazy view, so the predicate runs for each repository as this
		// loop advances over the collection returned by getAllRepositories.
		for (TaskRepository repo : getReposToDelete()) {
			logger.debug(String.format("Deleting repository [%s]", repo.getRepositoryUrl()));
			state.getSyncStateManager().deleteRepository(repo);
		}

		((RepositoryModel) (Object) TasktopCoreUtil.getRepositoryModel()).clear();
	}

	private Iterable<TaskRepository> getReposToDelete() {
		return Iterables.filter(state.getRepositoryManager().getAllRepositories(), new Predicate<TaskRepository>() {

			@Override
			public boolean apply(TaskRepository repo) {
				// The old repository's URL is compared with each candidate's URL;
				// shouldMigrateRepositoryUrl alone decides which repositories are deleted.
				return state.getUpgradableConnector().shouldMigrateRepositoryUrl(state.getOldRepository().getUrl(),
						repo.getRepositoryUrl());
			}
		});
	}
}
