package com.selvovo.htl.server.core;

/**
 * A change in the task list, a task or a job, stamped with the time it was recorded at.
 */
public class Event extends Identifiable {

	private Kind kind;

	private long timestamp;

	public Event() {
	}

	public Event(Event event) {
		setIdentifier(event.getIdentifier());
		setSummary(event.getSummary());
		this.kind = event.kind;
		this.timestamp = event.timestamp;
	}

	public Kind getKind() {
		return kind;
	}

	public void setKind(Kind kind) {
		this.kind = kind;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public enum Kind {
		TASK_LIST_CHANGED, TASK_LIST_CONTAINER_CHANGED, TASK_LIST_TASK_CHANGED, TASK_DATA_CHANGED,
		TASK_ACTIVATION_CHANGED, JOB_STATE_CHANGED, OPEN_TASK, FOREGROUND, LICENSING
	}
}
