/*
 * Holds the repository identity and scan delay shared by every change detector definition, leaving
 * subclasses to say only whether a schedule is attached. The constructor rejects a null repository
 * id, URL or connector kind with NullPointerException, while scanDelayMs is taken as given, with
 * no range check. Equality requires the same concrete class and all four fields to match, and
 * hashCode hashes the same four values so the two stay consistent.
 */
package com.selvovo.sync.core.change;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

public abstract class ChangeDetectorDefinition {

	protected final String repositoryId;
	protected final String repositoryUrl;
	protected final String connectorKind;
	protected final long scanDelayMs;

	public ChangeDetectorDefinition(String pRepositoryId, String pRepositoryUrl, String pConnectorKind,
			long pScanDelayMs) {
		this.repositoryId = Preconditions.checkNotNull(pRepositoryId);
		this.repositoryUrl = Preconditions.checkNotNull(pRepositoryUrl);
		this.connectorKind = Preconditions.checkNotNull(pConnectorKind);
		this.scanDelayMs = pScanDelayMs;
	}

	public String getRepositoryId() {
		return repositoryId;
	}

	public String getRepositoryUrl() {
		return repositoryUrl;
	}

	public String getConnectorKind() {
		return connectorKind;
	}

	public long getScanDelayMs() {
		return scanDelayMs;
	}

	/**
	 * Each subclass answers this from its own schedule state; the task variant returns true
	 * unconditionally.
	 */
	public abstract boolean hasSchedule();

	@Override
	public int hashCode() {
		return Objects.hashCode(connectorKind, repositoryId, repositoryUrl, scanDelayMs);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass rather than using instanceof keeps a query definition and a task
		// definition with identical repository fields from ever being equal.
		if (getClass() != obj.getClass())
			return false;
		ChangeDetectorDefinition other = (ChangeDetectorDefinition) obj;
		if (connectorKind == null) {
			if (other.connectorKind != null)
				return false;
		} else if (!connectorKind.equals(other.connectorKind))
			return false;
		if (repositoryId == null) {
			if (other.repositoryId != null)
				return false;
		} else if (!repositoryId.equals(other.repositoryId))
			return false;
		if (repositoryUrl == null) {
			if (other.repositoryUrl != null)
				return false;
		} else if (!repositoryUrl.equals(other.repositoryUrl))
			return false;
		if (scanDelayMs != other.scanDelayMs)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("repositoryId", repositoryId).add("repositoryUrl", repositoryUrl)
				.add("connectorKind", connectorKind).add("scanDelayMs", scanDelayMs).toString();
	}

}
