/*
 * Immutable pairing of a field id with its schema, built by JiraRetrieveIssueResponse.getSchema
 * from each schema map entry.
 */
package com.selvovo.connector.atlassian.jira.model;

public class JiraSchemaEntry {

	private final JiraFieldSchema schema;
	private final String id;

	public JiraSchemaEntry(String id, JiraFieldSchema schema) {
		this.id = id;
		this.schema = schema;
	}

	public String getId() {
		return id;
	}

	public JiraFieldSchema getSchema() {
		return schema;
	}

}
