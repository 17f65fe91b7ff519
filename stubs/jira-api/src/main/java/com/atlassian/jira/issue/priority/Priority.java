// Stand-in for Jira's Priority (an issue priority); the Jira server is not served.
package com.atlassian.jira.issue.priority;

public class Priority {
	private final String id;
	private final String name;
	private final String description;
	private final String iconUrl;

	public Priority(String id, String name, String description, String iconUrl) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.iconUrl = iconUrl;
	}

	public String getId() { return id; }
	public String getName() { return name; }
	public String getDescription() { return description; }
	public String getIconUrl() { return iconUrl; }
}

