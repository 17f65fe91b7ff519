/*
 * Describes a change detector driven by a named query, adding the query name and handle, a
 * progress-hiding flag and a set of schedules to the base repository fields. Both public
 * constructors funnel into the private one: the first leaves the schedule set empty, and the
 * second seeds it with one schedule. The set can grow later through addQuerySchedule, and both
 * isChanges and hasSchedule report whether it is non-empty. Equality and hashing extend the base
 * versions with the flag, name, handle and schedule set.
 */
package com.selvovo.sync.core.change;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.selvovo.sync.core.scheduler.SyncSchedule;

import java.util.HashSet;
import java.util.Set;

public class QueryChangeDetectorDefinition extends ChangeDetectorDefinition {

	private final String queryName;
	private final String queryHandle;

	private final boolean hideProgress;
	private final Set<SyncSchedule> querySchedules;

	public QueryChangeDetectorDefinition(String pRepositoryId, String pRepositoryUrl, String pConnectorKind,
			String pQueryName, String pQueryHandle, boolean hideProgress, long pScanDelayMs) {
		// Passing Optional.absent leaves querySchedules empty, so the definition reports no
		// schedule until one is added.
		this(pRepositoryId, pRepositoryUrl, pConnectorKind, pQueryName, pQueryHandle, false, hideProgress, Optional
				.<SyncSchedule> absent(), pScanDelayMs);
	}

	public QueryChangeDetectorDefinition(String pRepositoryId, String pRepositoryUrl, String pConnectorKind,
			String pQueryName, String pQueryHandle, boolean hideProgress, SyncSchedule pQuerySchedule,
			long pScanDelayMs) {
		// Optional.of rejects a null schedule with NullPointerException before anything is stored.
		this(pRepositoryId, pRepositoryUrl, pConnectorKind, pQueryName, pQueryHandle, true, hideProgress,
				Optional.of(pQuerySchedule), pScanDelayMs);
	}

	private QueryChangeDetectorDefinition(String pRepositoryId, String pRepositoryUrl, String pConnectorKind,
			String pQueryName, String pQueryHandle, boolean isChanges, boolean hideProgress,
			Optional<SyncSchedule> pQuerySchedule, long pScanDelayMs) {
		super(pRepositoryId, pRepositoryUrl, pConnectorKind, pScanDelayMs);
		this.queryName = Preconditions.checkNotNull(pQueryName);
		this.queryHandle = Preconditions.checkNotNull(pQueryHandle);
		this.hideProgress = hideProgress;
		// Because this is a HashSet, adding a schedule equal to one already present leaves the set
		// unchanged.
		this.querySchedules = new HashSet<SyncSchedule>();
		if (Preconditions.checkNotNull(pQuerySchedule).isPresent()) {
			this.querySchedules.add(pQuerySchedule.get());
		}
	}

	public String getQueryHandle() {
		return queryHandle;
	}

	public String getQueryName() {
		return queryName;
	}

	/**
	 * The result is derived from the schedule set rather than stored, so it turns true as soon as
	 * a schedule is added.
	 */
	public boolean isChanges() {
		return !querySchedules.isEmpty();
	}

	public boolean isHideProgress() {
		return hideProgress;
	}

	public void addQuerySchedule(SyncSchedule querySchedule) {
		this.querySchedules.add(querySchedule);
	}

	/**
	 * Returns the set the definition itself holds, so changes made through it, like those from
	 * addQuerySchedule, alter the results of equals and hashCode.
	 */
	public Set<SyncSchedule> getQuerySchedules() {
		return querySchedules;
	}

	@Override
	public boolean hasSchedule() {
		return !querySchedules.isEmpty();
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(super.hashCode(), hideProgress, queryHandle, queryName, querySchedules);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The base equals already checks the concrete class, so the cast below cannot fail.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		QueryChangeDetectorDefinition other = (QueryChangeDetectorDefinition) obj;
		if (hideProgress != other.hideProgress)
			return false;
		if (queryHandle == null) {
			if (other.queryHandle != null)
				return false;
		} else if (!queryHandle.equals(other.queryHandle))
			return false;
		if (queryName == null) {
			if (other.queryName != null)
				return false;
		} else if (!queryName.equals(other.queryName))
			return false;
		if (querySchedules == null) {
			if (other.querySchedules != null)
				return false;
		} else if (!querySchedules.equals(other.querySchedules))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("repositoryId", repositoryId).add("repositoryUrl", repositoryUrl)
				.add("connectorKind", connectorKind).add("scanDelayMs", scanDelayMs).add("hideProgress", hideProgress)
				.add("isChanges", isChanges()).add("queryHandle", queryHandle).add("queryName", queryName)
				.add("querySchedules", querySchedules).toString();
	}

}
