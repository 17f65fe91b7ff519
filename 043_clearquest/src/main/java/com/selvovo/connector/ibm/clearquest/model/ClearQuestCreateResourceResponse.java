/*
 * Carries the URI of a resource the server created, set once at construction.
 */
package com.selvovo.connector.ibm.clearquest.model;

public class ClearQuestCreateResourceResponse {
	private final String newResourceUri;

	public ClearQuestCreateResourceResponse(String newResourceUri) {
		this.newResourceUri = newResourceUri;
	}

	public String getNewResourceUri() {
		return newResourceUri;
	}
}
