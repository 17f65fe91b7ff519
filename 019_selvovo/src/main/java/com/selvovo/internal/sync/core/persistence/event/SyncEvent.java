/*
 * A JPA entity, with annotations on its getters, stored in the table DBSyncEventsPersistenceStore
 * names. The id comes from a database identity column on insert.
 */
package com.selvovo.internal.sync.core.persistence.event;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import com.selvovo.internal.sync.core.service.event.SyncEventType;

/**
 * A synchronization event of a task mapping (a proxy created, a sync completed or conflicted) and when it happened.
 */
@Entity
@Table(name = DBSyncEventsPersistenceStore.TABLE_NAME)
public class SyncEvent {

	private Long id;

	private SyncEventType eventType;

	private Timestamp time;

	private String taskMappingId;

	@Id
	@Column
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column
	@Enumerated(EnumType.STRING)
	public SyncEventType getEventType() {
		return eventType;
	}

	public void setEventType(SyncEventType eventType) {
		this.eventType = eventType;
	}

	/**
	 * The property is time, but the column is named eventTime.
	 */
	@Column(name = "eventTime")
	public Timestamp getTime() {
		return time;
	}

	public void setTime(Timestamp time) {
		this.time = time;
	}

	@Column
	public String getTaskMappingId() {
		return taskMappingId;
	}

	public void setTaskMappingId(String taskMappingId) {
		this.taskMappingId = taskMappingId;
	}

	@Override
	public String toString() {
		// Gives a readable form for logs, with type, time and mapping id.
		return "SyncEvent [" + eventType + " at " + time + " for " + taskMappingId + "]";
	}
}
