package com.selvovo.sync.core.migration.sdk;

import com.google.common.base.Optional;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.persistence.Scope;

import java.text.MessageFormat;

import org.eclipse.mylyn.commons.core.CoreUtil;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * Provides support for the migration of SBM data and configuration from the old SBM connector to the current version.
 * 
 */
public class SbmUpgradableConnector extends UpgradableConnector {

	private static final String OLD_CONNECTOR_KIND = "com.selvovo.serena.sbm";
	private static final String NEW_CONNECTOR_KIND = "com.selvovo.connector.serena.businessmanager";
	private static final Logger logger = Logger.getLogger(SbmUpgradableConnector.class);

	protected SbmUpgradableConnector(RepositoryConnectorAdapter oldConnector, RepositoryConnectorAdapter sdkConnector) {
		super(oldConnector, sdkConnector);
	}

	/**
	 * Check if both the old and the new connector are in the syncAdapterManager.
	 * 
	 */
	static Optional<UpgradableConnector> tryCreate(SyncAdapterManager syncAdapterManager) {

		// Returns absent unless both the old and the new connector kinds are registered.
		if (syncAdapterManager.getSyncAdapter(OLD_CONNECTOR_KIND) != null
				&& syncAdapterManager.getSyncAdapter(NEW_CONNECTOR_KIND) != null) {
			return Optional.<UpgradableConnector> of(new SbmUpgradableConnector(syncAdapterManager.getSyncAdapter(
					OLD_CONNECTOR_KIND).getConnectorAdapter(), syncAdapterManager.getSyncAdapter(NEW_CONNECTOR_KIND)
					.getConnectorAdapter()));
		}
		return Optional.absent();
	}

	/**
	 * The new task url/id must be calculated for the new SBM connector. This is done indirectly based on the scope.
	 * 
	 */
	@Override
	public Optional<TaskDataChange> rewriteTaskUrlAndId(String taskUrl, String taskId, Optional<Scope> scope,
			TaskRepository oldRepository, Optional<TaskRepository> newRepository) {

		String thisRepoUrl = oldConnector.getRepositoryUrlFromTaskUrl(taskUrl);

		// Without a scope the item type cannot be found, so the task is left unchanged and this is
		// only logged at debug level.
		if (!scope.isPresent()) {
			logger.debug(MessageFormat
					.format("Scope was not present for mirgation of task {0} ({1}) when migrating repository {2}. The Sync database may be missing task mapping IDs or the task mapping IDs in the configuration may have changed since this task was synchronized.",
							taskId, taskUrl, oldRepository.getUrl()));
			return Optional.absent();
		}

		// Only convert for the current repo.
		if (!oldRepository.getUrl().equals(thisRepoUrl)) {
			return Optional.absent();
		}

		String typeId = extractItemTypeFromOldConnectorScope(scope.get());
		TaskDataChange taskDataChange = new TaskDataChange();
		// The new id pairs the type id with the old task id, so type "T1" and id "42" give
		// ["T1","42"] before encoding.
		String newTaskId = CoreUtil.encode(MessageFormat.format("[\"{0}\",\"{1}\"]", typeId, taskId));
		taskDataChange.newId = Optional.of(newTaskId);
		taskDataChange.newUrl = Optional.of(getNewTaskUrl(oldRepository.getUrl(), newTaskId));

		return Optional.of(taskDataChange);

	}

	@Override
	public void rewriteScope(String oldRepositoryUrl, Scope scope, TaskRepository newRepo) {

		// Both values are read before the old fields are removed below.
		String typeId = extractItemTypeFromOldConnectorScope(scope);
		String projectId = extractProjectFromOldConnectorScope(scope);

		// TODO: Are these the correct atrribute names?
		scope.addField("$type", typeId);
		scope.removeFieldByName(RepositoryConnectorAdapter.ITEM_TYPE_FIELD_ID.getId());
		scope.addField("$project", projectId);
		scope.removeFieldByName(RepositoryConnectorAdapter.PROJECT_FIELD_ID.getId());

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.selvovo.sync.core.migration.sdk.UpgradableConnector#getSyncVersion()
	 */
	@Override
	public String getSyncVersion() {
		return " [pre Sync 4.1]";
	}
}
