/*
 * Builds and refreshes the repository configuration held by an IQCClient. ensureConfiguration
 * checks the cached configuration for a bare part, for each supported task kind and, when the
 * repository calls for them, for requirement folders, and runs a full update only if any of these
 * is missing. updateConfiguration fetches the parts in that order into a fresh
 * QCRepositoryConfiguration, passing the partly built object to the later fetches, and merges it
 * into the shared config only after every fetch has returned. Each fetch helper turns a null or
 * empty result into a CoreException, so a failed part stops the update before anything is merged.
 */
package com.selvovo.internal.hp.qc.core.config;

import com.selvovo.internal.hp.qc.core.client.IQCClient;
import com.selvovo.internal.hp.qc.core.rest.RestfulALM11Client;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;

public class QCRepositoryConfigurationHandler {

	private final IQCClient qcClient;

	/**
	 * Obtained once from the client in the constructor; updates are merged into this object by
	 * updateFrom, so the field never needs to change.
	 */
	private final QCRepositoryConfiguration config;

	private final TaskRepository repository;

	public QCRepositoryConfigurationHandler(IQCClient qcClient) {
		this.qcClient = qcClient;
		this.config = qcClient.getRepositoryConfiguration();
		this.repository = qcClient.getTaskRepository();
	}

	/**
	 * Updates the repository configuration if it does not exist
	 * 
	 * @param monitor
	 * @throws CoreException
	 */
	public void ensureConfiguration(IProgressMonitor monitor) throws CoreException {
		if (!hasConfiguration()) {
			updateConfiguration(monitor);
		}
	}

	/**
	 * Updates the whole configuration of the repository
	 * 
	 * @param monitor
	 * @throws CoreException
	 */
	public synchronized void updateConfiguration(IProgressMonitor monitor) throws CoreException {
		// The tick total matches the sub-monitors handed out below: one for the bare fetch, one
		// per supported kind and one for requirement folders when enabled. For example, three
		// kinds plus folders gives 5 ticks.
		monitor.beginTask(Messages.QCRepositoryConfigurationHandler_updating_repo_config, calculateTicks());
		QCRepositoryConfiguration newConfig = fetchBareConfiguration(Policy.subMonitorFor(monitor, 1));
		for (QCTaskKind kind : QCUtil.getSupportedTaskKinds(repository)) {
			// Each kind fetch receives newConfig, so it can draw on the bare configuration fetched
			// just above.
			newConfig.putTaskKindConfiguration(kind, fetchKindConfiguration(kind, newConfig, Policy.subMonitorFor(monitor, 1)));
		}
		if (QCUtil.shouldUpdateRequirementsFolders(repository)) {
			newConfig.setRequirementFolders(fetchRequirementsFolders(newConfig, Policy.subMonitorFor(monitor, 1)));
		}
		if (QCUtil.isAgileManager(repository) && qcClient instanceof RestfulALM11Client) {
			((RestfulALM11Client) qcClient).fetchThemesAndFeatures(newConfig, monitor);
		}
		// Reached only when none of the fetches above threw, so a partial result is never merged.
		config.updateFrom(newConfig);
	}

	private int calculateTicks() {
		// One tick for the bare configuration, plus one per kind and one for folders below.
		int ticks = 1;
		ticks += QCUtil.getSupportedTaskKinds(repository).size();
		if (QCUtil.shouldUpdateRequirementsFolders(repository)) {
			ticks++;
		}
		return ticks;
	}

	/**
	 * fetches the bare configuration
	 * 
	 * @param monitor
	 * @throws CoreException
	 */
	private QCRepositoryConfiguration fetchBareConfiguration(IProgressMonitor monitor) throws CoreException {
		QCRepositoryConfiguration bareConfig = qcClient.fetchBareConfiguration(monitor);
		// A null result and a result without bare data are both reported as the same update
		// failure.
		if (bareConfig != null && bareConfig.hasBareConfig()) {
			return bareConfig;
		} else {
			throw new CoreException(new RepositoryStatus(RepositoryStatus.ERROR, "com.selvovo.hp.qc.core", //$NON-NLS-1$
					1, Messages.QCRepositoryConfigurationHandler_failed_update_config));
		}
	}

	private QCTaskKindConfiguration fetchKindConfiguration(QCTaskKind kind, QCRepositoryConfiguration newConfig,
			IProgressMonitor monitor) throws CoreException {
		QCTaskKindConfiguration kindConfig = qcClient.fetchTaskKindConfiguration(kind, newConfig, monitor);
		if (kindConfig != null && kindConfig.hasConfiguration()) {
			return kindConfig;
		} else {
			throw new CoreException(new RepositoryStatus(RepositoryStatus.ERROR, "com.selvovo.hp.qc.core", //$NON-NLS-1$
					1, NLS.bind(Messages.QCRepositoryConfigurationHandler_failed_update_kind_config_for_X, kind.getQcTaskKind())));
		}
	}

	private Map<String, String> fetchRequirementsFolders(QCRepositoryConfiguration newConfig, IProgressMonitor monitor) throws CoreException {
		Map<String, String> reqFolders = qcClient.fetchRequirementsFolders(newConfig, monitor);
		// An empty folder map counts as a failure just like null, so a project without any folders
		// fails the update.
		if (reqFolders != null && !reqFolders.isEmpty()) {
			return reqFolders;
		} else {
			throw new CoreException(new RepositoryStatus(RepositoryStatus.ERROR, "com.selvovo.hp.qc.core", //$NON-NLS-1$
					1, Messages.QCRepositoryConfigurationHandler_failed_update_req_folders));
		}
	}

	/**
	 * Checks whether the repo configuration exists.
	 */
	private boolean hasConfiguration() {
		// Uses &= instead of returning early, so every check runs and the result is true only if
		// all hold; with no supported kinds it reduces to the bare and folder checks.
		boolean hasConfig = config.hasBareConfig();
		for (QCTaskKind kind : QCUtil.getSupportedTaskKinds(repository)) {
			hasConfig &= config.hasConfigForKind(kind);
		}
		if (QCUtil.shouldUpdateRequirementsFolders(repository)) {
			hasConfig &= config.hasRequirementFolderStructure();
		}
		return hasConfig;
	}
}
