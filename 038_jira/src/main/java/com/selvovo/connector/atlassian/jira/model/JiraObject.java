/*
 * Immutable value for a remote link's target, set once in the constructor and read through
 * getters. Only the url is declared non-null, so callers must always supply one. The title,
 * summary, icon and status may each be null.
 */
package com.selvovo.connector.atlassian.jira.model;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The object part of a remote (web) link: its url, title, summary, icon and status.
 */
public class JiraObject {

	private final String url;

	@Nullable
	private final String title;

	@Nullable
	private final String summary;

	@Nullable
	private final JiraIcon icon;

	@Nullable
	private final JiraStatus status;

	public JiraObject(String url, @Nullable String title, @Nullable String summary, @Nullable JiraIcon icon,
			@Nullable JiraStatus status) {
		this.url = url;
		this.title = title;
		this.summary = summary;
		this.icon = icon;
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	@Nullable
	public String getTitle() {
		return title;
	}

	@Nullable
	public String getSummary() {
		return summary;
	}

	@Nullable
	public JiraIcon getIcon() {
		return icon;
	}

	@Nullable
	public JiraStatus getStatus() {
		return status;
	}
}
