/*
 * Holds one page of issue types read from the JSON key "values". getValues substitutes an empty
 * list when that key is absent, so callers never receive null.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraServerIssueTypePagedResponse extends JiraNonStandardArtifactResponse<JiraServerIssueType> {

	@SerializedName("values")
	@Nullable
	private List<JiraServerIssueType> values;

	@Override
	@NonNull
	public List<JiraServerIssueType> getValues() {
		return MoreObjects.firstNonNull(values, Collections.emptyList());
	}

}
