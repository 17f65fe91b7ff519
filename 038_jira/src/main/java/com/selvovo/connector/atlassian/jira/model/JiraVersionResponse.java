/*
 * A deserialized page of project versions. getValues overrides the inherited accessor and returns
 * an empty immutable list when "values" was absent or null, so callers never see null.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * JSON response for a request to fetch versions
 */
public class JiraVersionResponse extends JiraNonStandardArtifactResponse<JiraProjectVersion> {

	@SerializedName("values")
	@Nullable
	private List<JiraProjectVersion> values;

	/* package*/ JiraVersionResponse() {
	}

	@Override
	@NonNull
	public List<JiraProjectVersion> getValues() {
		// For example, JSON without a "values" key leaves the field null, and this returns an
		// empty list.
		return MoreObjects.firstNonNull(values, ImmutableList.<JiraProjectVersion> of());
	}

}
