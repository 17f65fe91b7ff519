/*
 * Wraps the "steps" array of a test-steps reply; the getter returns the decoded list, or an empty
 * immutable list when that key was absent or null.
 */
package com.selvovo.connector.atlassian.jira.model.xray;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class JiraXRayTestStepsResponse {

	@Nullable
	@SerializedName("steps")
	private List<JiraXRayTestStep> jiraXRayTestSteps;

	public List<JiraXRayTestStep> getJiraXRayTestSteps() {
		return MoreObjects.firstNonNull(jiraXRayTestSteps, ImmutableList.of());
	}

}
