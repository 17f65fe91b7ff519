/*
 * Wraps the "childReq" array of a child-requirements response and hands it out as a list of
 * JiraR4JChildRequirement entries.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraR4JChildRequirementsResponse {
	@SerializedName("childReq")
	@Nullable
	private List<JiraR4JChildRequirement> childReq;

	JiraR4JChildRequirementsResponse() {
	}

	@NonNull
	public List<JiraR4JChildRequirement> getChildRequirements() {
		// An absent array yields an empty list; otherwise an immutable copy is returned, and
		// Guava's copyOf rejects the array if any element is null.
		return childReq == null ? ImmutableList.of() : ImmutableList.copyOf(childReq);
	}
}
