/*
 * Holds model-wide runtime settings: home folder, start and queue flags, worker count,
 * notification recipients, job and change-detector definitions, limits, config version and history
 * trimming. validate compares the config version with the highest version SynchronizerUpdater
 * supports. It also rejects fewer than one worker thread and warns when proxy association repair
 * is off. Version errors carry marker status IDs so consumers can tell out-of-date from invalid.
 * setVersion must run before validate or isOutOfDate, because both dereference version.
 */
package com.selvovo.sync.core;

import com.google.common.collect.ImmutableList;
import com.selvovo.sync.core.change.ChangeDetectorDefinition;
import com.selvovo.sync.core.persistence.SyncHistoryTrimmingType;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobDefinition;
import com.selvovo.sync.core.transformer.SyncConfigVersion;
import com.selvovo.sync.core.transformer.SynchronizerUpdater;
import com.selvovo.sync.core.util.Validating;
import com.selvovo.sync.core.util.ValidationStatus;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Holds metadata needed to operate on a model
 * 
 */
public class TaskSyncModelMetadata implements Validating {

	private File homeFolder;
	private boolean startPaused = false;
	private boolean cleanQueue = false;
	/**
	 * Defaults to 5, and validate reports an ERROR when it is below 1.
	 */
	private int numWorkerThreads = 5;
	/**
	 * Maps a type key to its recipient list, which getEmailAddress reads.
	 */
	private Map<String, List<String>> notifications;
	/**
	 * Null until set. The setter stores an ImmutableList copy, which rejects a null list or null
	 * elements and cannot be modified afterwards.
	 */
	private List<SyncSchedulableJobDefinition> syncSchedulableJobDefinitions;
	private List<ChangeDetectorDefinition> changeDetectorDefinitions;
	private boolean isTestMode;
	private boolean isRepairProxyAssociations;
	private boolean isUpdateRepositoryConfigurationsOnStart = true;
	private int attachmentLimit = 100;
	private int maxSubmissionsPerSync = 15;
	/**
	 * Null until setVersion parses a string into it.
	 */
	private SyncConfigVersion version;
	private SyncHistoryTrimmingType syncHistoryTrimmingPolicyType;
	private int syncHistoryTrimmingPolicyParam;

	public File getHomeFolder() {
		return homeFolder;
	}

	public void setHomeFolder(File homeFolder) {
		this.homeFolder = homeFolder;
	}

	public boolean isRepairProxyAssociations() {
		return isRepairProxyAssociations;
	}

	public void setRepairProxyAssociations(boolean isRepairProxyAssociation) {
		this.isRepairProxyAssociations = isRepairProxyAssociation;
	}

	public boolean isStartPaused() {
		return startPaused;
	}

	public void setStartPaused(boolean startPaused) {
		this.startPaused = startPaused;
	}

	public boolean isCleanQueue() {
		return cleanQueue;
	}

	public void setCleanQueue(boolean cleanQueue) {
		this.cleanQueue = cleanQueue;
	}

	public int getNumWorkerThreads() {
		return numWorkerThreads;
	}

	public void setNumWorkerThreads(int numWorkerThreads) {
		this.numWorkerThreads = numWorkerThreads;
	}

	public Map<String, List<String>> getNotifications() {
		return notifications;
	}

	public void setNotifications(Map<String, List<String>> notifications) {
		this.notifications = notifications;
	}

	public List<SyncSchedulableJobDefinition> getSyncSchedulableJobDefinitions() {
		return syncSchedulableJobDefinitions;
	}

	public void setSyncSchedulableJobDefinitions(List<SyncSchedulableJobDefinition> syncSchedulableJobDefinitions) {
		this.syncSchedulableJobDefinitions = ImmutableList.copyOf(syncSchedulableJobDefinitions);
	}

	public List<ChangeDetectorDefinition> getChangeDetectorDefinitions() {
		return changeDetectorDefinitions;
	}

	public void setChangeDetectorDefinitions(List<ChangeDetectorDefinition> changeDetectorDefinitions) {
		this.changeDetectorDefinitions = ImmutableList.copyOf(changeDetectorDefinitions);
	}

	@Override
	public IStatus validate() {
		MultiStatus status = new MultiStatus("com.selvovo.sync.core", 0, null, null);
		// The maximum is fetched from a new SynchronizerUpdater on each call.
		SyncConfigVersion maxVer = new SynchronizerUpdater().getMaxVersion();
		// Lower than the maximum means out of date, and higher means invalid. For example, with a
		// maximum of 3, version 2 gets the out-of-date marker, 4 gets the invalid marker and 3
		// adds nothing.
		if (version.compareTo(maxVer) < 0) {
			String message = NLS.bind(Messages.TaskSyncModelMetadata_Configuration_Out_Of_Date, maxVer.toString());
			ValidationStatus ves = new ValidationStatus(this, IStatus.ERROR, message);
			// The status ID lets callers pick out this problem without parsing the message.
			ves.setStatusID(OUT_OF_DATE_VERSION_MARKER);
			status.add(ves);
		} else if (version.compareTo(maxVer) > 0) {
			String message = NLS.bind(Messages.TaskSyncModelMetadata_Configuration_Invalid, maxVer.toString());
			ValidationStatus ves = new ValidationStatus(this, IStatus.ERROR, message);
			ves.setStatusID(INVALID_VERSION_MARKER);
			status.add(ves);
		}
		if (numWorkerThreads < 1) {
			String message = "Number of worker threads must be greater than zero."; //$NON-NLS-1$
			status.add(new ValidationStatus(this, IStatus.ERROR, message));
		}
		// Reported as a WARNING, so this alone does not give the result ERROR severity.
		if (!isRepairProxyAssociations()) {
			status.add(new ValidationStatus(this, IStatus.WARNING,
					Messages.TaskSyncModelMetadata_Disable_Proxy_Association_Warning));
		}
		return status;
	}

	public List<String> getEmailAddress(String typeStats) {
		// Returns null when no map is set or the key is absent.
		return notifications == null ? null : notifications.get(typeStats);
	}

	public boolean isTestMode() {
		return isTestMode;
	}

	public void setTestMode(boolean isTestMode) {
		this.isTestMode = isTestMode;
	}

	public boolean isUpdateRepositoryConfigurationsOnStart() {
		return isUpdateRepositoryConfigurationsOnStart;
	}

	public void setUpdateRepositoryConfigurationsOnStart(boolean isUpdateRepositoryConfigurationsOnStart) {
		this.isUpdateRepositoryConfigurationsOnStart = isUpdateRepositoryConfigurationsOnStart;
	}

	/**
	 * IDs set on version ValidationStatus entries in validate, for callers to match against.
	 */
	public static final String OUT_OF_DATE_VERSION_MARKER = "com.selvovo.sync.internal.validation.problem.outofdate";
	public static final String INVALID_VERSION_MARKER = "com.selvovo.sync.internal.validation.problem.invalid";

	public SyncConfigVersion getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = new SyncConfigVersion(version);
	}

	public boolean isOutOfDate() {
		// Only the lower bound is checked, so a version above the maximum returns false here even
		// though validate flags it invalid.
		SyncConfigVersion maxVer = new SynchronizerUpdater().getMaxVersion();
		if (version.compareTo(maxVer) < 0) {
			return true;
		}
		return false;
	}

	public int getAttachmentLimit() {
		return attachmentLimit;
	}

	public void setAttachmentLimit(int attachmentLimit) {
		this.attachmentLimit = attachmentLimit;
	}

	public int getMaxSubmissionsPerSync() {
		return maxSubmissionsPerSync;
	}

	public void setMaxSubmissionsPerSync(int maxSubmissionsPerSync) {
		this.maxSubmissionsPerSync = maxSubmissionsPerSync;
	}

	public SyncHistoryTrimmingType getSyncHistoryTrimmingPolicyType() {
		return syncHistoryTrimmingPolicyType;
	}

	public void setSyncHistoryTrimmingPolicyType(SyncHistoryTrimmingType policy) {
		this.syncHistoryTrimmingPolicyType = policy;
	}

	public int getSyncHistoryTrimmingPolicyParam() {
		return syncHistoryTrimmingPolicyParam;
	}

	public void setSyncHistoryTrimmingPolicyParam(int param) {
		this.syncHistoryTrimmingPolicyParam = param;
	}

}
