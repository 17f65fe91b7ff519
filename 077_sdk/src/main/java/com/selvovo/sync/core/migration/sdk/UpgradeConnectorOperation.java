/*
 * Runs the upgradable connector's migrate operations one after another against a single shared
 * state and reports progress to a monitor. The synchronizer must be neither running nor started,
 * or doUpdate throws before any work is done. Each finished operation is recorded so callers can
 * ask which steps ran. A cancel stops the run after the current operation, and an exception from
 * any operation ends doUpdate at once.
 */
package com.selvovo.sync.core.migration.sdk;

import com.google.common.base.Preconditions;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.internal.sync.core.persistence.SyncStateManager;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.persistence.service.IModelPersistenceService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.IRepositoryManager;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * Actually perform the upgrade operation. The operation is created by UpgradeConnectorOperationFactory and runs the
 * migrate operations of the upgradable connector in their required order, with the synchronizer stopped.
 */
public class UpgradeConnectorOperation {
	private static final Logger logger = Logger.getLogger(UpgradeConnectorOperation.class);

	/**
	 * Shared by every operation, so values that one step stores, such as the new repository, are
	 * visible to the steps after it.
	 */
	private final MigrateOperationState state;
	private final Synchronizer synchronizer;
	/**
	 * Holds the operations that finished, the one after which a cancel was seen included;
	 * wasOperationExecuted reads it.
	 */
	private final List<MigrateOperationType> executedOperations;

	UpgradeConnectorOperation(TaskRepository oldRepo, UpgradableConnector upgradableConnector,
			PersistenceManager persistenceManager, SyncStateManager syncStateManager, Synchronizer synchronizer,
			IModelPersistenceService modelPersistenceService, IRepositoryManager taskRepositoryManager) {
		this.state = new MigrateOperationState(oldRepo, syncStateManager, upgradableConnector, persistenceManager,
				modelPersistenceService, taskRepositoryManager);
		this.synchronizer = Preconditions.checkNotNull(synchronizer);
		this.executedOperations = new ArrayList<MigrateOperationType>();
	}

	private void assertPreConditions() {
		Preconditions.checkState(!synchronizer.isRunning() && !synchronizer.isStarted(),
				"Synchronizer should be stopped");
	}

	public RepositoryConnectorAdapter getTargetRepositoryConnectorAdapter() {
		return state.getUpgradableConnector().sdkConnector;
	}

	public IStatus doUpdate(IProgressMonitor monitor) throws CoreException {
		logger.debug("Starting Upgrade Connector Operations...");
		assertPreConditions();

		MigrateOperationFactory operationFactory = new MigrateOperationFactory();
		List<MigrateOperationType> operationTypes = state.getUpgradableConnector().getOperationalOrder();
		// Clearing here means wasOperationExecuted reflects only the latest run when doUpdate is
		// called again.
		executedOperations.clear();

		// One unit of work per operation; for the default order of five operations the monitor
		// counts to 5.
		int numSteps = operationTypes.size();
		monitor.beginTask("Upgrading Repository " + state.getOldRepository().getRepositoryLabel(), numSteps);

		for (MigrateOperationType operationType : operationTypes) {
			logger.debug("Starting operation " + operationType);
			monitor.subTask("Migrating " + operationType);
			// An exception here propagates, leaving this operation unrecorded and the monitor not
			// done.
			operationFactory.get(operationType, state).doMigrate();
			monitor.worked(1);
			executedOperations.add(operationType);
			// Cancellation is checked only after an operation completes, so the operation just run
			// is recorded as executed before the cancel returns.
			if (monitor.isCanceled()) {
				logger.debug("Operation was cancelled.");
				return Status.CANCEL_STATUS;
			}
			logger.debug("Completed operation " + operationType);
		}

		monitor.done();
		return Status.OK_STATUS;
	}

	@Nullable
	public TaskRepository getNewRepo() {
		// Returns null when the state holds no new repository.
		return state.getNewRepository().orNull();
	}

	public List<MigrateOperationType> getOperationalOrder() {
		return state.getUpgradableConnector().getOperationalOrder();
	}

	public boolean wasOperationExecuted(MigrateOperationType operationType) {
		return executedOperations.contains(operationType);
	}
}
