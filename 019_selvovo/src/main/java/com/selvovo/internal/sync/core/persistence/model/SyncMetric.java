/*
 * Stores one counted value for a metric and the hour that starts at a given time. The composite
 * key combines that start time with the kind and source id carried by a MetricId. The MetricId is
 * split into those two columns when the entity is built and is rebuilt from them when read. The
 * three-argument constructor fills the key, while the no-argument constructors leave it null for
 * the persistence provider to set. Until a key exists, getStartTime, getMetricId and toString
 * throw NullPointerException.
 */
package com.selvovo.internal.sync.core.persistence.model;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import javax.persistence.Transient;

import com.selvovo.internal.sync.core.persistence.MetricId;
import com.selvovo.internal.sync.core.persistence.MetricKind;

/**
 * The value of one metric over the period (an hour) that starts at its start time.
 */
@Entity
@Table(name = "sync_metric")
public class SyncMetric {

	@Embeddable
	public static class Key implements Serializable {

		private static final long serialVersionUID = 1L;

		private Timestamp startTime;

		private MetricKind kind;

		private String sourceId;

		public Key() {
		}

		/**
		 * Copies the kind and source id out of metricId; a null metricId throws
		 * NullPointerException here.
		 */
		public Key(Timestamp startTime, MetricId metricId) {
			this.startTime = startTime;
			this.kind = metricId.getKind();
			this.sourceId = metricId.getSourceId();
		}

		@Column
		public Timestamp getStartTime() {
			return startTime;
		}

		public void setStartTime(Timestamp startTime) {
			this.startTime = startTime;
		}

		/**
		 * Stores the enum constant's name instead of its ordinal, so reordering MetricKind
		 * constants leaves stored rows valid, but renaming one does not.
		 */
		@Column
		@Enumerated(EnumType.STRING)
		public MetricKind getKind() {
			return kind;
		}

		public void setKind(MetricKind kind) {
			this.kind = kind;
		}

		@Column
		public String getSourceId() {
			return sourceId;
		}

		public void setSourceId(String sourceId) {
			this.sourceId = sourceId;
		}

		@Override
		public int hashCode() {
			return Objects.hash(startTime, kind, sourceId);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Key)) {
				return false;
			}
			Key other = (Key) obj;
			// Compares kind with ==, which is enough for enum constants and also matches null
			// against null.
			return Objects.equals(startTime, other.startTime) && kind == other.kind
					&& Objects.equals(sourceId, other.sourceId);
		}
	}

	/**
	 * Null after the no-argument constructor until the provider or setSyncMetricPK supplies a key.
	 */
	private Key syncMetricPK;

	private long value;

	public SyncMetric() {
	}

	public SyncMetric(Timestamp startTime, MetricId metricId, long value) {
		this.syncMetricPK = new Key(startTime, metricId);
		this.value = value;
	}

	@EmbeddedId
	public Key getSyncMetricPK() {
		return syncMetricPK;
	}

	public void setSyncMetricPK(Key syncMetricPK) {
		this.syncMetricPK = syncMetricPK;
	}

	@Column(name = "metricValue")
	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	@Transient
	public Timestamp getStartTime() {
		return syncMetricPK.getStartTime();
	}

	@Transient
	public MetricId getMetricId() {
		// Builds a new MetricId from the stored kind and source id on every call; no MetricId
		// object is kept.
		return new MetricId(syncMetricPK.getKind(), syncMetricPK.getSourceId());
	}

	@Override
	public String toString() {
		// For a value of 42, prints the metric id, " at ", the start time and ": 42" inside the
		// brackets.
		return "SyncMetric [" + getMetricId() + " at " + getStartTime() + ": " + value + "]";
	}
}
