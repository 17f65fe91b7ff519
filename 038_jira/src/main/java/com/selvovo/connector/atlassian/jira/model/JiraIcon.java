/*
 * Immutable holder for an icon's 16x16 image URL, title and link. The constructor stores the three
 * values as given, and each getter returns its field, which may be null.
 */
package com.selvovo.connector.atlassian.jira.model;

import org.eclipse.jdt.annotation.Nullable;

public class JiraIcon {
	@Nullable
	private final String url16x16;

	@Nullable
	private final String title;

	@Nullable
	private final String link;

	public JiraIcon(@Nullable String url16x16, @Nullable String title, @Nullable String link) {
		this.url16x16 = url16x16;
		this.title = title;
		this.link = link;
	}

	@Nullable
	public String getUrl16x16() {
		return url16x16;
	}

	@Nullable
	public String getTitle() {
		return title;
	}

	@Nullable
	public String getLink() {
		return link;
	}
}
