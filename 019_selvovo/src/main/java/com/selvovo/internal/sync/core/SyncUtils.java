/*
 * Static helpers for the sync core: loading the sync model from a configuration file, detecting an
 * auto-start request, finding tasks and task URLs through the sync adapters, keeping a per-mapping
 * enabled flag in plugin preferences, and small monitor and copy utilities.
 */
package com.selvovo.internal.sync.core;

import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.sync.core.TaskSyncModel;
import com.selvovo.sync.core.persistence.TaskSyncModelGenerator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataState;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public final class SyncUtils {

	private SyncUtils() {
	}

	/**
	 * A null file fails with ERR_INTERNAL and a missing file with ERR_GENERAL_IO before any open;
	 * an open failure also maps to ERR_GENERAL_IO.
	 */
	public static TaskSyncModel readConfiguration(File file) throws SyncException {
		if (file == null) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL,
					Messages.SyncUtils_No_configuration_file_specified));
		}
		if (!file.exists()) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_GENERAL_IO,
					Messages.SyncUtils_Configuration_file_does_not_exist));
		}
		InputStream syncModelIn = null;
		try {
			syncModelIn = FileUtils.openInputStream(file);
		} catch (IOException e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_GENERAL_IO, e, e.getMessage()));
		}
		try {
			// The file's parent directory is passed to the generator, and the stream is closed
			// quietly whether getModel returns or throws.
			return new TaskSyncModelGenerator().getModel(syncModelIn, file.getParentFile());
		} finally {
			IOUtils.closeQuietly(syncModelIn);
		}
	}

	public static boolean isCLAutoStart() {
		// Any value of the system property counts, including empty; the command-line flag alone
		// also turns auto start on.
		boolean autoStart = System.getProperties().containsKey("com.selvovo.sync.autoStart");
		List<String> commandLineArgs = Arrays.asList(Platform.getCommandLineArgs());
		if (commandLineArgs.contains("-tasktopSyncAutoStart")) {
			autoStart = true;
		}
		return autoStart;
	}

	/**
	 * Return null if the task doesn't exist in a connected repository.
	 */
	public static ITask getTask(String taskUrl) {
		// A null URL yields null; repositories without an adapter are skipped, a CoreException
		// from one adapter is ignored so later repositories are still tried, and the first
		// non-null task wins.
		if (taskUrl != null) {
			for (TaskRepository repo : SyncModuleContainer.getTasks().getAllRepositories()) {
				SyncAdapter syncAdapter = SyncCore.getSyncAdapter(repo.getConnectorKind());
				if (syncAdapter != null) {
					try {
						ITask task = syncAdapter.getTask(taskUrl);
						if (task != null) {
							return task;
						}
					} catch (CoreException e) {
					}
				}
			}
		}
		return null;
	}

	/**
	 * Convenience method to get the task url from taskdata.
	 * 
	 * Can return null
	 */
	public static String getTaskUrl(TaskData taskData) {
		// The mapped URL attribute is preferred; otherwise the data's connector adapter builds the
		// URL from repository URL and task ID, and null comes back when neither exists.
		TaskAttribute urlAttr = taskData.getRoot().getMappedAttribute(TaskAttribute.TASK_URL);
		if (urlAttr != null) {
			return urlAttr.getValue();
		}
		SyncAdapter syncAdapter = SyncModuleContainer.getSyncAdapterManager().getSyncAdapter(
				taskData.getConnectorKind());
		if (syncAdapter != null) {
			return syncAdapter.getTaskUrl(taskData.getRepositoryUrl(), taskData.getTaskId());
		}
		return null;
	}

	public static void setEnabled(String taskMappingId, boolean enabled) {
		SyncCore instance = SyncCore.getDefault();
		if (instance != null) {
			// store the inverse, so that a missing preference reads as enabled
			instance.getPluginPreferences().setValue(taskMappingId + ".disabled", !enabled);
			// Saved at once; with no SyncCore default instance nothing is stored.
			instance.savePluginPreferences();
		}
	}

	public static boolean isEnabled(String taskMappingId) {
		SyncCore syncCore = SyncCore.getDefault();
		// An absent key reads as false and so as enabled: setEnabled("m1", false) stores
		// m1.disabled true and this returns false, as it also does when SyncCore has no instance.
		return syncCore == null ? false : !syncCore.getPluginPreferences().getBoolean(taskMappingId + ".disabled");
	}

	public static IProgressMonitor getBackgroundMonitor() {
		// Gives callers with no monitor of their own a background-wrapped NullProgressMonitor.
		return Policy.backgroundMonitorFor(new NullProgressMonitor());
	}

	public static TaskData cloneTaskData(TaskData taskdata) {
		return TaskDataState.createCopy(taskdata);
	}

}
