/*
 * Deserialized list of link types, read from the "issueLinkTypes" array.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraIssueLinkTypesResponse {

	@SerializedName("issueLinkTypes")
	@Nullable
	private JiraServerIssueLinkType[] issueLinkTypes;

	JiraIssueLinkTypesResponse() {
        //empty
	}

	@NonNull
	public List<JiraServerIssueLinkType> getTypes() {
		// The array is copied into an immutable list, and a missing array gives an empty list;
		// ImmutableList.copyOf throws if any element is null.
		return (issueLinkTypes != null) ? ImmutableList.copyOf(issueLinkTypes) : ImmutableList
				.<JiraServerIssueLinkType> of();
	}

}
