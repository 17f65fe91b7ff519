/*
 * Describes a change detector for a single task, identified by its URL and mapping id and paired
 * with exactly one schedule. The constructor requires all three extra values and rejects a null
 * for any of them with NullPointerException, which lets hasSchedule answer true unconditionally.
 * Equality and hashing add the task URL, mapping id and schedule to the base repository fields,
 * and toString lists every field.
 */
package com.selvovo.sync.core.change;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.selvovo.sync.core.scheduler.SyncSchedule;

public class TaskChangeDetectorDefinition extends ChangeDetectorDefinition {

	private final String taskUrl;
	private final String taskMappingId;
	/**
	 * Unlike the set in the query definition, this is a single schedule fixed at construction, and
	 * it is never null.
	 */
	private final SyncSchedule querySchedule;

	public TaskChangeDetectorDefinition(String pRepositoryId, String pRepositoryUrl, String pConnectorKind,
			String pTaskUrl, String pTaskMappingId, SyncSchedule pQuerySchedule, long pScanDelayMs) {
		super(pRepositoryId, pRepositoryUrl, pConnectorKind, pScanDelayMs);
		this.taskUrl = Preconditions.checkNotNull(pTaskUrl);
		this.taskMappingId = Preconditions.checkNotNull(pTaskMappingId);
		this.querySchedule = Preconditions.checkNotNull(pQuerySchedule);
	}

	public String getTaskUrl() {
		return taskUrl;
	}

	public String getTaskMappingId() {
		return taskMappingId;
	}

	@Override
	public boolean hasSchedule() {
		return true;
	}

	public SyncSchedule getQuerySchedule() {
		return querySchedule;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(super.hashCode(), taskUrl, taskMappingId, querySchedule);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Returning early when the base fields or the concrete class differ means the cast below
		// only ever sees another task definition.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		TaskChangeDetectorDefinition other = (TaskChangeDetectorDefinition) obj;
		if (taskMappingId == null) {
			if (other.taskMappingId != null)
				return false;
		} else if (!taskMappingId.equals(other.taskMappingId))
			return false;
		if (taskUrl == null) {
			if (other.taskUrl != null)
				return false;
		} else if (!taskUrl.equals(other.taskUrl))
			return false;
		if (querySchedule == null) {
			if (other.querySchedule != null)
				return false;
		} else if (!querySchedule.equals(other.querySchedule))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("repositoryId", repositoryId).add("repositoryUrl", repositoryUrl)
				.add("connectorKind", connectorKind).add("scanDelayMs", scanDelayMs)
				.add("taskMappingId", taskMappingId).add("taskUrl", taskUrl).add("querySchedule", querySchedule)
				.toString();
	}

}
