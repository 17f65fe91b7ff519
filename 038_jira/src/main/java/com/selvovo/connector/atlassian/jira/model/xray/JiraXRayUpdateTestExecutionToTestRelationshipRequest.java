/*
 * Builds a request body with two key lists, "add" and "remove". The constructor starts both empty
 * so the append methods never meet null, and both arrays are written even when empty.
 */
package com.selvovo.connector.atlassian.jira.model.xray;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Serialisable POJO for adding/removing a Test Execution relationship to Jira Xray Test.
 */
public class JiraXRayUpdateTestExecutionToTestRelationshipRequest {

	@SerializedName("add")
	private ArrayList<String> add;

	@SerializedName("remove")
	private ArrayList<String> remove;

	public JiraXRayUpdateTestExecutionToTestRelationshipRequest() {
		this.add = new ArrayList<>();
		this.remove = new ArrayList<>();
	}

	/**
	 * No duplicate check; each call appends the key once more.
	 */
	public void addKeysToBeAdded(String artifactKey) {
		this.add.add(artifactKey);
	}

	public void addKeysToBeRemoved(String artifactKey) {
		this.remove.add(artifactKey);
	}
}
