/*
 * Immutable stream URI with its change set setting, where change sets are required only when the
 * setting equals changesetRequired ignoring case, and a null setting counts as not required.
 */
package com.selvovo.connector.ibm.rrc.models.changeset;

public class RrcStream {
	private final String uri;

	private final String changeSetSettings;

	public RrcStream(String uri, String changeSetSettings) {
		this.uri = uri;
		this.changeSetSettings = changeSetSettings;
	}

	public String getUri() {
		return uri;
	}

	public boolean requiresChangeSet() {
		return "changesetRequired".equalsIgnoreCase(changeSetSettings);
	}
}
