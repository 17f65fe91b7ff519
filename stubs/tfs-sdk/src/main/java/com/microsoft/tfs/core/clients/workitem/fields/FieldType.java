/*
 * Stand-in for the TFS SDK's FieldType (not served).
 */
package com.microsoft.tfs.core.clients.workitem.fields;

public enum FieldType {
	STRING("String"), INTEGER("Integer"), DATETIME("DateTime"), PLAINTEXT("PlainText"), HTML("HTML"), TREEPATH("TreePath"),
	HISTORY("History"), DOUBLE("Double"), GUID("GUID"), BOOLEAN("Boolean");

	private final String displayName;

	FieldType(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
