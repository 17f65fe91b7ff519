/*
 * Holds sprint details read from the JSON key "values" and exposes them through the shared
 * artifact-response getter. The no-argument constructor exists for deserialization.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Response object matching service response for all sprint details.
 */
public class JiraSprintResponse extends JiraNonStandardArtifactResponse<JiraSprint> {

	@SerializedName("values")
	@Nullable
	private List<JiraSprint> values;

	JiraSprintResponse() {
		// JSON
	}

	@Override
	@NonNull
	public List<JiraSprint> getValues() {
		// An absent "values" key yields an immutable empty list instead of null, so callers can
		// iterate without a check.
		return MoreObjects.firstNonNull(values, ImmutableList.<JiraSprint> of());
	}

}
