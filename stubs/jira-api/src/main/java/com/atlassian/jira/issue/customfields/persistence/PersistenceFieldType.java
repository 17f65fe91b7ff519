// Stand-in for Jira's PersistenceFieldType (the storage column of a custom field value); the Jira server is not served.
package com.atlassian.jira.issue.customfields.persistence;

public class PersistenceFieldType {
	public static final PersistenceFieldType TYPE_LIMITED_TEXT = new PersistenceFieldType("stringvalue");
	public static final PersistenceFieldType TYPE_UNLIMITED_TEXT = new PersistenceFieldType("textvalue");

	private final String column;

	private PersistenceFieldType(String column) {
		this.column = column;
	}

	public String getColumn() { return column; }
}

