package com.selvovo.internal.sync.core.persistence;

import java.util.Objects;

/**
 * Names a metric: its kind, and the source (a repository id) it counts for, or null for all sources.
 */
public class MetricId {

	private final MetricKind kind;

	private final String sourceId;

	public MetricId(MetricKind kind, String sourceId) {
		this.kind = kind;
		this.sourceId = sourceId;
	}

	public MetricKind getKind() {
		return kind;
	}

	public String getSourceId() {
		return sourceId;
	}

	@Override
	public int hashCode() {
		return Objects.hash(kind, sourceId);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MetricId)) {
			return false;
		}
		MetricId other = (MetricId) obj;
		return kind == other.kind && Objects.equals(sourceId, other.sourceId);
	}

	@Override
	public String toString() {
		return kind + "/" + sourceId;
	}
}
