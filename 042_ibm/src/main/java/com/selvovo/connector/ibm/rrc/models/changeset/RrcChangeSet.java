/*
 * Immutable pair of a change set URI and its stream, with neither value checked.
 */
package com.selvovo.connector.ibm.rrc.models.changeset;

public class RrcChangeSet {
	private final String uri;

	private final String stream;

	public RrcChangeSet(String uri, String stream) {
		this.uri = uri;
		this.stream = stream;
	}

	public String getStream() {
		return stream;
	}

	public String getUri() {
		return uri;
	}
}
