/*
 * Deserialized "values" array of organizations.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraOrganizationsResponse {
	@SerializedName("values")
	@Nullable
	private List<JiraOrganization> organizations;

	JiraOrganizationsResponse() {
        //empty
	}

	@NonNull
	public List<JiraOrganization> getOrganizations() {
		// Callers get a list they cannot modify, which is empty when "values" is absent.
		return (organizations != null) ? ImmutableList.copyOf(organizations) : ImmutableList.<JiraOrganization> of();
	}

}
