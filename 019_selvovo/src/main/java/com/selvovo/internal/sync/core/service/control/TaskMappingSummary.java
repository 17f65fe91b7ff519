/*
 * A mutable holder for one task mapping's id, display name, count of synced items and count of
 * items in error, filled through its setters. Both counts start at zero.
 */
package com.selvovo.internal.sync.core.service.control;

/**
 * The items synchronized by one task mapping, and how many of them are in error.
 */
public class TaskMappingSummary {

	private String id;
	private String displayName;
	private int totalItemsSynced;
	private int totalItemErrors;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getTotalItemsSynced() {
		return totalItemsSynced;
	}

	/**
	 * Writes totalItemsSynced, the field that getTotalItemsSynced returns, even though this
	 * setter's name differs from the getter's.
	 */
	public void setTotalItemsSyncs(int totalItemsSynced) {
		this.totalItemsSynced = totalItemsSynced;
	}

	public int getTotalItemErrors() {
		return totalItemErrors;
	}

	public void setTotalItemErrors(int totalItemErrors) {
		this.totalItemErrors = totalItemErrors;
	}
}
