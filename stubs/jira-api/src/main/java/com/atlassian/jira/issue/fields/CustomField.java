// Stand-in for Jira's CustomField (a custom field); the Jira server is not served.
package com.atlassian.jira.issue.fields;

public class CustomField {
	private final String id;
	private final String name;

	public CustomField(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() { return id; }
	public String getName() { return name; }
}

