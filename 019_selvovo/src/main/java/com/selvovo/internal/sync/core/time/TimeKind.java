package com.selvovo.internal.sync.core.time;

/**
 * Part of Time Record API
 * 
 *         The Enum is composing TimeId object, using as TimeId.TimeKind field
 */
public enum TimeKind {

	/**
	 * Labels, not constant names, decide TimeId ordering. toString still gives the name.
	 */
	QUEUED("Queued"), PROCESSING("Processing"), PENDING("Pending"), CONNECTOR_CALL("Connector call");

	private String label;

	private TimeKind(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

}
