/*
 * Stand-in for the TFS SDK's RevisionField (not served).
 */
package com.microsoft.tfs.core.clients.workitem.revision;

public class RevisionField {

	private final String referenceName;

	private final Object value;

	public RevisionField(String referenceName, Object value) {
		this.referenceName = referenceName;
		this.value = value;
	}

	public String getReferenceName() {
		return referenceName;
	}

	public Object getValue() {
		return value;
	}
}
