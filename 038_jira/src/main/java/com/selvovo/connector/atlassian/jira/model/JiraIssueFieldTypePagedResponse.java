/*
 * Paged response whose "values" array holds field type descriptions; isLast, startAt and
 * maxResults come from the superclass.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraIssueFieldTypePagedResponse extends JiraNonStandardArtifactResponse<JiraIssueFieldType> {
	@SerializedName("values")
	@Nullable
	private List<JiraIssueFieldType> values;

	@Override
	@NonNull
	public List<JiraIssueFieldType> getValues() {
		// A response without "values" yields an empty list, so callers can iterate without a null
		// check.
		return MoreObjects.firstNonNull(values, Collections.<JiraIssueFieldType> emptyList());
	}
}
