/*
 * Gson-mapped page of boards taken from a values array and handed out through the generic
 * non-standard artifact response type.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;

public class JiraBoardResponse extends JiraNonStandardArtifactResponse<JiraBoard> {

	@SerializedName("values")
	private List<JiraBoard> values;

	JiraBoardResponse() {
	}

	@VisibleForTesting
	public JiraBoardResponse(List<JiraBoard> values) {
		this.values = values;
	}

	/**
	 * Returns an empty immutable list when values was missing. Otherwise it returns the stored
	 * list itself, not a copy.
	 */
	@NonNull
	@Override
	public List<JiraBoard> getValues() {
		return MoreObjects.firstNonNull(values, ImmutableList.of());
	}
}
