/*
 * Holds the context shared by the operations of one repository migration. Six collaborators are
 * fixed and null-checked at construction. Three results start absent and are filled through
 * setters, so an operation that reads one depends on another having set it first. For example, the
 * create and delete operations refuse to be built until setRepositoryDetailsCache has run. Each
 * setter wraps its value with Optional.of, which throws NullPointerException on null, so a value
 * can be replaced but never reset to absent.
 */
package com.selvovo.sync.core.migration.sdk;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.internal.sync.core.persistence.SyncStateManager;
import com.selvovo.sync.core.persistence.service.IModelPersistenceService;

import java.util.Collection;

import org.eclipse.mylyn.tasks.core.IRepositoryManager;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class MigrateOperationState {
	private final TaskRepository oldRepository;
	private final UpgradableConnector upgradableConnector;
	private final PersistenceManager persistenceManager;
	private final IModelPersistenceService modelPersistenceService;
	private final SyncStateManager syncStateManager;
	private final IRepositoryManager repositoryManager;

	/**
	 * These three are not final: unlike the collaborators, they change during the migration.
	 */
	private Optional<Collection<String>> newUrls;
	private Optional<TaskRepository> newRepository;
	private Optional<RepositoryDetailsCache> repositoryDetailsCache;

	public MigrateOperationState(final TaskRepository oldRepository, final SyncStateManager syncStateManager,
			final UpgradableConnector upgradableConnector, final PersistenceManager persistenceManager,
			final IModelPersistenceService modelPersistenceService, IRepositoryManager repositoryManager) {
		this.oldRepository = checkNotNull(oldRepository);
		this.syncStateManager = checkNotNull(syncStateManager);
		this.upgradableConnector = checkNotNull(upgradableConnector);
		this.persistenceManager = checkNotNull(persistenceManager);
		this.modelPersistenceService = checkNotNull(modelPersistenceService);
		this.repositoryManager = checkNotNull(repositoryManager);

		// All three stay absent until their setter is called, so getters must be checked with
		// isPresent before get.
		this.newUrls = Optional.absent();
		this.newRepository = Optional.absent();
		this.repositoryDetailsCache = Optional.absent();
	}

	public TaskRepository getOldRepository() {
		return oldRepository;
	}

	/**
	 * Same value as getOldRepository().getUrl(), taken from the fixed old repository.
	 */
	public String getOldRepositoryUrl() {
		return oldRepository.getUrl();
	}

	public UpgradableConnector getUpgradableConnector() {
		return upgradableConnector;
	}

	public PersistenceManager getPersistenceManager() {
		return persistenceManager;
	}

	public IModelPersistenceService getModelPersistenceService() {
		return modelPersistenceService;
	}

	public SyncStateManager getSyncStateManager() {
		return syncStateManager;
	}

	public IRepositoryManager getRepositoryManager() {
		return repositoryManager;
	}

	public Optional<Collection<String>> getNewUrls() {
		return newUrls;
	}

	/**
	 * Optional.of rejects null, so passing null throws instead of marking the URLs absent.
	 */
	public void setNewUrls(Collection<String> newUrls) {
		this.newUrls = Optional.of(newUrls);
	}

	public Optional<TaskRepository> getNewRepository() {
		return newRepository;
	}

	public void setNewRepository(TaskRepository newRepository) {
		this.newRepository = Optional.of(newRepository);
	}

	public Optional<RepositoryDetailsCache> getRepositoryDetailsCache() {
		return repositoryDetailsCache;
	}

	/**
	 * The cache holds a proxy as well as credentials; only its presence is checked by the
	 * operations that require it.
	 */
	public void setRepositoryDetailsCache(RepositoryDetailsCache authenticationCache) {
		this.repositoryDetailsCache = Optional.of(authenticationCache);
	}
}
