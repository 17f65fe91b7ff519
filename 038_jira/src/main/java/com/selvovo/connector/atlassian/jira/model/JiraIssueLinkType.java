/*
 * Immutable link type made of its id plus the labels for the inward and outward direction of a
 * link. The getters return these values exactly as the constructor stored them.
 */
package com.selvovo.connector.atlassian.jira.model;

import org.eclipse.jdt.annotation.NonNull;

public class JiraIssueLinkType {
	private final String id;
	private final String inward;
	private final String outward;

	public JiraIssueLinkType(@NonNull String id, @NonNull String inward, @NonNull String outward) {
		this.id = id;
		this.inward = inward;
		this.outward = outward;
	}

	@NonNull
	public String getId() {
		return id;
	}

	@NonNull
	public String getInwardLabel() {
		return inward;
	}

	@NonNull
	public String getOutwardLabel() {
		return outward;
	}
}
