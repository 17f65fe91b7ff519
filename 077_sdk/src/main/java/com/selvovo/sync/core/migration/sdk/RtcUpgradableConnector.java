/*
 * Migrates task mappings and scopes from the old RTC connector kind to the new one. The scope item
 * type and project are copied under new field names. Repository URLs lose any trailing slashes.
 * Each old task id is resolved to an integer id by fetching its task data through the old
 * connector, cached per id, and turned into a new encoded id and task URL.
 */
package com.selvovo.sync.core.migration.sdk;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.sync.core.persistence.Scope;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.commons.core.CoreUtil;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class RtcUpgradableConnector extends UpgradableConnector {
	private static final Logger logger = Logger.getLogger(RtcUpgradableConnector.class);

	private static final String OLD_CONNECTOR_KIND = "com.selvovo.ibm.rtc.sdk";
	private static final String NEW_CONNECTOR_KIND = "com.selvovo.connector.ibm.rtc";

	/**
	 * Keyed by the decoded old task id. A missing key (get returns null) means not yet looked up.
	 * A cached absent value means the artifact was reported deleted, so it is not fetched again.
	 */
	private final Map<String, Optional<Integer>> idCache = new HashMap<String, Optional<Integer>>();

	/**
	 * Returns absent unless adapters for both the old and the new connector kind are registered.
	 */
	static Optional<UpgradableConnector> tryCreate(SyncAdapterManager syncAdapterManager) {
		SyncAdapter oldSyncAdapter = syncAdapterManager.getSyncAdapter(OLD_CONNECTOR_KIND);
		SyncAdapter newSyncAdapter = syncAdapterManager.getSyncAdapter(NEW_CONNECTOR_KIND);

		if (oldSyncAdapter != null && newSyncAdapter != null) {
			return Optional.<UpgradableConnector> of(new RtcUpgradableConnector(oldSyncAdapter
					.getConnectorAdapter(), newSyncAdapter.getConnectorAdapter()));
		}
		return Optional.absent();
	}

	protected RtcUpgradableConnector(RepositoryConnectorAdapter oldConnector, RepositoryConnectorAdapter sdkConnector) {
		super(oldConnector, sdkConnector);
	}

	@Override
	public void rewriteScope(String oldRepositoryUrl, Scope scope, TaskRepository newRepo) {
		// Both values are read before the old item type and project fields are removed below.
		String typeId = extractItemTypeFromOldConnectorScope(scope);
		String projectId = extractProjectFromOldConnectorScope(scope);

		scope.addField("workItemType", typeId);
		scope.removeFieldByName(RepositoryConnectorAdapter.ITEM_TYPE_FIELD_ID.getId());
		scope.addField("projectArea", projectId);
		scope.removeFieldByName(RepositoryConnectorAdapter.PROJECT_FIELD_ID.getId());

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.selvovo.sync.core.migration.sdk.UpgradableConnector#rewriteRepositoryUrl(java.lang.String)
	 */
	@Override
	public Optional<String> rewriteRepositoryUrl(String repositoryUrl) {
		if (repositoryUrl != null) {
			String normalizedUrl = stripTrailingSlash(repositoryUrl);
			if (!repositoryUrl.equals(normalizedUrl)) {
				return Optional.of(normalizedUrl);
			}
		}
		return Optional.absent();
	}

	@Override
	public Optional<TaskDataChange> rewriteTaskUrlAndId(String taskUrl, String encodedTaskId, Optional<Scope> scope,
			TaskRepository oldRepository, Optional<TaskRepository> newRepository) {
		// Absent when the old connector cannot derive a repository URL from the task URL.
		String repositoryUrlFromTask = oldConnector.getRepositoryUrlFromTaskUrl(taskUrl);
		if (repositoryUrlFromTask == null) {
			return Optional.absent();
		}
		String taskRepositoryUrl = stripTrailingSlash(repositoryUrlFromTask);

		if (taskRepositoryUrl.equals(stripTrailingSlash(oldRepository.getUrl()))) {
			// only rewrite url/id for the appropriate task repository

			Optional<String> oldTaskId = getTaskId(encodedTaskId, taskUrl);

			if (oldTaskId.isPresent()) {

				// Absent here means the artifact was found deleted, so the mapping is left
				// unchanged.
				Optional<Integer> newTaskId = lookupIdentifierByUuid(oldTaskId.get(), oldRepository, taskUrl);
				if (newTaskId.isPresent()) {
					return newTaskDataChange(newTaskId.get(), taskRepositoryUrl);
				}
			}
		}
		return Optional.absent();
	}

	/**
	 * Prefers the stored encoded id and falls back to parsing the task URL. Either way the result
	 * is decoded.
	 */
	private Optional<String> getTaskId(String encodedTaskId, String taskUrl) {
		String taskId = encodedTaskId;

		if (encodedTaskId == null) {
			// extract the task id from the url
			taskId = oldConnector.getTaskIdFromTaskUrl(taskUrl);
			if (taskId == null) {
				return Optional.absent();
			}
		}

		return Optional.of(CoreUtil.decode(taskId));
	}

	private Optional<Integer> lookupIdentifierByUuid(String taskUuid, TaskRepository oldRepository, String taskUrl) {
		Optional<Integer> integerId = idCache.get(taskUuid);

		if (integerId == null) {

			try {
				// The decoded id is re-encoded for the old connector. A missing "id" attribute
				// throws NullPointerException, and a non-numeric value throws
				// NumberFormatException.
				TaskData taskData = oldConnector.getTaskData(oldRepository, null, CoreUtil.encode(taskUuid),
						new NullProgressMonitor());
				String stringValue = Preconditions.checkNotNull(taskData.getRoot().getAttribute("id")).getValue();

				integerId = Optional.of(Integer.valueOf(stringValue));

			} catch (CoreException e) {
				// Any CoreException whose message lacks this code is rethrown unchecked. Only this
				// code is treated as a deleted artifact and skipped.
				if (!e.getMessage().contains("CRJAZ0215E")) {
					// artifact has not been deleted
					throw Throwables.propagate(e);
				}
				logger.warn(MessageFormat.format(
						"Skipping migration of \"{0}\" mappings because the artifact has been deleted.", taskUrl));
				integerId = Optional.<Integer> absent();
			}
			// Both found ids and deleted (absent) results are cached, so each old id is fetched at
			// most once per instance.
			idCache.put(taskUuid, integerId);
		}
		return integerId;
	}

	private Optional<TaskDataChange> newTaskDataChange(Integer newTaskId, String repositoryUrl) {
		// The "#" pattern prevents grouping separators: 12345 becomes "\"12345\"" rather than
		// "\"12,345\"", and that string is then encoded.
		String encodedTaskId = CoreUtil.encode(MessageFormat.format("\"{0,number,#}\"", newTaskId));
		String newTaskUrl = getNewTaskUrl(repositoryUrl, encodedTaskId);
		TaskDataChange taskDataChange = new TaskDataChange();
		taskDataChange.newId = Optional.of(encodedTaskId);
		taskDataChange.newUrl = Optional.of(newTaskUrl);
		return Optional.of(taskDataChange);
	}

	private String stripTrailingSlash(String url) {
		// Removes every trailing slash, so "a//" becomes "a".
		return url.replaceAll("/+$", "");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.selvovo.sync.core.migration.sdk.UpgradableConnector#getSyncVersion()
	 */
	@Override
	public String getSyncVersion() {
		return " [pre Sync 4.3]";
	}

}
