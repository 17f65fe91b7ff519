package com.selvovo.sync.core.migration.sdk;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.internal.sync.core.persistence.SyncStateManager;
import com.selvovo.sync.core.persistence.service.IModelPersistenceService;

import javax.inject.Inject;

import org.eclipse.mylyn.tasks.core.IRepositoryManager;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * Create an operation to upgrade a connector from an older version of Sync that looks like this:
 * 
 * <pre>
 *    org.eclipse.mylyn.jira [pre Sync 3.5]
 * </pre>
 * 
 * To a connector of the same type but the current version of Sync.
 */
public class UpgradeConnectorOperationFactory {
	private final UpgradableConnectors upgradableConnectors;
	private final PersistenceManager persistenceManager;
	private final SyncStateManager syncStateManager;
	private final Synchronizer synchronizer;
	private final IModelPersistenceService modelPersistenceService;
	private final IRepositoryManager repositoryManager;

	@Inject
	UpgradeConnectorOperationFactory(UpgradableConnectors upgradableConnectors,
			PersistenceManager persistenceManager, Tasks tasks, SyncStateManager syncStateManagers,
			Synchronizer synchronizer, IModelPersistenceService modelPersistenceService,
			IRepositoryManager repositoryManager) {
		// No null checks happen here; the synchronizer is checked when the operation is
		// constructed.
		this.upgradableConnectors = upgradableConnectors;
		this.persistenceManager = persistenceManager;
		this.syncStateManager = syncStateManagers;
		this.synchronizer = synchronizer;
		this.modelPersistenceService = modelPersistenceService;
		this.repositoryManager = repositoryManager;
	}

	/**
	 * Create an operation to upgrade the given repository to latest connector version.
	 * 
	 * @param oldRepo
	 * @return a new update operation.
	 * @throws IllegalStateException
	 *             if the repository can not be upgraded to the latest version.
	 */
	public UpgradeConnectorOperation create(TaskRepository oldRepo) {
		// The lookup uses the old repository's connector kind, such as "org.eclipse.mylyn.jira
		// [pre Sync 3.5]".
		Optional<UpgradableConnector> upgradable = upgradableConnectors.forOldRepo(oldRepo.getConnectorKind());
		// Kinds with no matching upgradable connector throw IllegalStateException instead of
		// returning an operation.
		Preconditions.checkState(upgradable.isPresent(), "Can not upgrade repos of this type.");
		return new UpgradeConnectorOperation(oldRepo, upgradable.get(), persistenceManager, syncStateManager,
				synchronizer, modelPersistenceService, repositoryManager);
	}

}
