/*
 * Paged response whose "values" array holds plain label strings; paging fields come from the
 * superclass.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraLabelResponse extends JiraNonStandardArtifactResponse<String> {

	@SerializedName("values")
	@Nullable
	private List<String> values;

	@Override
	@NonNull
	public List<String> getValues() {
		// A missing "values" array gives an empty immutable list instead of null.
		return MoreObjects.firstNonNull(values, ImmutableList.<String> of());
	}
}
