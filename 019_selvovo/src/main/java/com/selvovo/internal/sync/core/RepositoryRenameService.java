/*
 * Moves every stored reference to a task repository from its old URL to a new one, in a fixed
 * order. The order is: the sync model and its person mappings, then per-task sync state and the
 * caller's offline data, then the persistence layer, then the repository object itself, and
 * finally the repository schemas. Each stage has its own try block. The first SyncException is
 * logged and ends the run, and the returned result reports which stages completed. Stages that
 * already finished are left as they are, and later stages are not attempted.
 */
package com.selvovo.internal.sync.core;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.model.persistence.person.PersonMappingsRepositoryUrlChangeOperation;
import com.selvovo.internal.sync.core.model.persistence.sync.SyncModelRepositoryUrlChangeOperation;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.internal.sync.core.persistence.SyncStateManager;
import com.selvovo.internal.sync.core.schema.SchemaJobManager;
import com.selvovo.internal.sync.core.url.change.SyncChangeRepositoryUrlResults;
import com.selvovo.sync.core.persistence.PersonMapping;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.persistence.person.PersonMappings;
import com.selvovo.sync.core.persistence.service.IModelPersistenceService;

import java.util.Set;
import java.util.concurrent.Callable;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class RepositoryRenameService {
	private final IModelPersistenceService modelPersistenceService;
	private final SyncStateManager syncStateManager;
	private final PersistenceManager persistenceManager;
	private final Tasks tasks;
	private final SchemaJobManager schemaJobManager;

	@Inject
	RepositoryRenameService(IModelPersistenceService modelPersistenceService, SyncStateManager syncStateManager,
			PersistenceManager persistenceManager, Tasks tasks, SchemaJobManager schemaJobManager) {
		this.modelPersistenceService = Preconditions.checkNotNull(modelPersistenceService);
		this.syncStateManager = Preconditions.checkNotNull(syncStateManager);
		this.persistenceManager = Preconditions.checkNotNull(persistenceManager);
		this.tasks = Preconditions.checkNotNull(tasks);
		this.schemaJobManager = Preconditions.checkNotNull(schemaJobManager);
	}

	/**
	 * The first three stages read the old URL from taskRepository, so they must run before
	 * setRepositoryUrl. Schema regeneration reads the URL the same way, so it must run after it.
	 * Example: if the database stage fails, the result is built as offlineData=true,
	 * database=false, configuration=true, schemas=false.
	 */
	public SyncChangeRepositoryUrlResults changeRepositoryUrl(TaskRepository taskRepository,
			SyncAdapter syncAdapter, String newRepositoryUrl, Callable<Void> offlineDataRefactorOperation) {
		boolean offlineData = false;
		boolean database = false;
		boolean configuration = false;
		boolean schemas = false;

		// process model
		try {
			SyncModel syncModel = refactorSyncModel(syncAdapter, taskRepository.getRepositoryUrl(), newRepositoryUrl);
			// Person mappings are taken from the model that refactorSyncModel has already
			// rewritten and saved.
			refactorPersonMappings(syncModel, taskRepository.getRepositoryUrl(), newRepositoryUrl);
			configuration = true;
		} catch (SyncException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.core",
					"Error occured while processing configuration", e));
			return new SyncChangeRepositoryUrlResults(offlineData, database, configuration, schemas);
		}

		// process cache
		try {
			refactorOfflineData(taskRepository, newRepositoryUrl, offlineDataRefactorOperation);
			offlineData = true;
		} catch (SyncException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.core",
					"Error occured while processing cache", e));
			return new SyncChangeRepositoryUrlResults(offlineData, database, configuration, schemas);
		}

		// process db
		try {
			persistenceManager.renameRepository(syncAdapter, taskRepository.getRepositoryUrl(), newRepositoryUrl);
			database = true;
		} catch (SyncException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.core",
					"Error occurred while processing database", e));
			return new SyncChangeRepositoryUrlResults(offlineData, database, configuration, schemas);
		}

		// finalize update to the task repository
		taskRepository.setRepositoryUrl(newRepositoryUrl);

		// process schema
		try {
			// Both checks throw IllegalArgumentException, which this block does not catch, so a
			// failed check leaves the method without a result. The second check confirms that the
			// repository now carries the new URL, which regenerateRepositorySchemas reads.
			Preconditions.checkArgument(configuration);
			Preconditions.checkArgument(taskRepository.getRepositoryUrl().equals(newRepositoryUrl));
			regenerateRepositorySchemas(taskRepository);
			schemas = true;
		} catch (SyncException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.core",
					"Error occurred while re-generating repository schemas", e));
			return new SyncChangeRepositoryUrlResults(offlineData, database, configuration, schemas);
		}

		return new SyncChangeRepositoryUrlResults(offlineData, database, configuration, schemas);
	}

	/**
	 * Migrates sync state for each task still filed under the old URL, then runs the caller's
	 * callable. A SyncException from the callable is rethrown unchanged. Any other CoreException
	 * is wrapped with ERR_INTERNAL and its own message, and any other exception becomes an
	 * ERR_INTERNAL SyncException with a fixed message.
	 */
	private void refactorOfflineData(TaskRepository taskRepository, String newRepositoryUrl,
			Callable<Void> offlineDataRefactorOperation) throws SyncException {
		Set<ITask> tasksToUpdate = tasks.getTasks(taskRepository.getRepositoryUrl());
		for (ITask taskToUpdate : tasksToUpdate) {
			syncStateManager.migrateTask(taskToUpdate, taskRepository.getRepositoryUrl(), newRepositoryUrl);

		}

		try {
			offlineDataRefactorOperation.call();
		} catch (CoreException e) {
			SyncException se;
			if (!(e instanceof SyncException)) {
				se = new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, e.getMessage()));
			} else {
				se = (SyncException) e;
			}
			throw se;
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
					"Unexpected error occured while refactoring offline data"));
		}
	}

	/**
	 * Loads the current model, lets the operation produce the rewritten model, and saves it before
	 * returning it, so the person-mapping stage works on the persisted result.
	 */
	private SyncModel refactorSyncModel(SyncAdapter syncAdapter, String oldRepositoryUrl, String newRepositoryUrl)
			throws SyncException {
		SyncModel syncModel = modelPersistenceService.getModel();
		SyncModelRepositoryUrlChangeOperation syncModelOperation = new SyncModelRepositoryUrlChangeOperation(
				syncAdapter, oldRepositoryUrl, newRepositoryUrl);
		syncModel = syncModelOperation.execute(syncModel);
		modelPersistenceService.saveModel(syncModel);
		return syncModel;

	}

	/**
	 * Each mapping is loaded, rewritten and saved on its own, so an exception partway through
	 * leaves the earlier mappings already saved with the new URL.
	 */
	private void refactorPersonMappings(SyncModel syncModel, String oldRepositoryUrl, String newRepositoryUrl)
			throws SyncException {
		for (PersonMapping personMapping : syncModel.getPersonMapping()) {
			PersonMappings personMappingModel = modelPersistenceService.loadPersonMappings(personMapping);
			PersonMappingsRepositoryUrlChangeOperation personMappingsOperation = new PersonMappingsRepositoryUrlChangeOperation(
					oldRepositoryUrl, newRepositoryUrl);
			personMappingModel = personMappingsOperation.execute(personMappingModel);
			modelPersistenceService.savePersonMappings(personMapping, personMappingModel);
		}
	}

	/**
	 * Called after the rename, so the schema refresh is keyed by the new URL and uses the current
	 * operational model.
	 */
	private void regenerateRepositorySchemas(TaskRepository taskRepository) throws SyncException {
		schemaJobManager.refreshSchema(taskRepository.getRepositoryUrl(), true,
				modelPersistenceService.getOperationalModel());
	}
}
