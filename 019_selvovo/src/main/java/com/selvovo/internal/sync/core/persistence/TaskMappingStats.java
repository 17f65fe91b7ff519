/*
 * Holds per-status counts for one task mapping, keyed by SyncStateStatus, and treats a status with
 * no entry as zero. Callers set counts directly or adjust them by one. toString renders every
 * status of the enum, and getTotalCount sums the stored values.
 */
package com.selvovo.internal.sync.core.persistence;

import com.selvovo.internal.sync.core.state.SyncState;
import com.selvovo.internal.sync.core.state.SyncState.SyncStateStatus;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class TaskMappingStats {
	/**
	 * Only statuses that were set or adjusted have entries; all others read as 0 through
	 * getStatusCount.
	 */
	private final Map<SyncStateStatus, Integer> statusCounts = new HashMap<SyncState.SyncStateStatus, Integer>();
	private final String taskMappingId;

	public TaskMappingStats(String taskMappingId) {
		this.taskMappingId = taskMappingId;
	}

	public void setCount(SyncStateStatus status, int count) {
		statusCounts.put(status, count);
	}

	public String getTaskMappingId() {
		return taskMappingId;
	}

	public int getStatusCount(SyncStateStatus status) {
		Integer count = statusCounts.get(status);
		return count == null ? 0 : count;
	}

	public void incrementStatusCount(SyncStateStatus status) {
		// This is a read-then-write on a plain HashMap, so concurrent callers need outside
		// synchronization.
		setCount(status, getStatusCount(status) + 1);
	}

	public void decrementStatusCount(SyncStateStatus status) {
		setCount(status, getStatusCount(status) - 1);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		Formatter out = new Formatter(sb);
		try {
			out.format("Task Mapping Stats: " + taskMappingId + "\n");
			for (SyncStateStatus status : SyncStateStatus.values()) {
				// Each enum status is printed, including those never counted: the name is
				// right-aligned in 12 columns and the count in 6.
				out.format("%1$12s: %2$6s\n", status.name(), getStatusCount(status));
			}
		} finally {
			// Closing the Formatter does not discard the text already written into sb, which is
			// returned afterwards.
			IOUtils.closeQuietly(out);
		}
		return sb.toString();
	}

	public int getTotalCount() {
		int total = 0;
		// Absent statuses contribute nothing, which matches their implicit zero.
		for (int count : statusCounts.values()) {
			total += count;
		}
		return total;
	}
}
