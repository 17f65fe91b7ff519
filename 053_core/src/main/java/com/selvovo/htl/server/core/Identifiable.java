package com.selvovo.htl.server.core;

/**
 * Base of the task list beans: an identifier and a summary (display text).
 */
public class Identifiable {

	private String summary;

	private String identifier;

	public Identifiable() {
	}

	public Identifiable(String summary, String identifier) {
		this.summary = summary;
		this.identifier = identifier;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
}
