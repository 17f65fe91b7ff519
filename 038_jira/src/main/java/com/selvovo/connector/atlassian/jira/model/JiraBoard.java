/*
 * Models a board that Gson reads from id, name, type and a nested location carrying a project id
 * and key. It turns into a ValueWithLabel made from id and name. The project accessors go through
 * the location and return null when it is absent, so boards without a location cause no failure.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents a Jira board
 *
 *
 */
public class JiraBoard implements ValueWithLabels.ToValueWithLabel {

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	@SerializedName("type")
	private String type;

	@SerializedName("location")
	private JiraLocation location;

	public String getId() {
		return id;
	}

	JiraBoard() {
	}

	/**
	 * Test convenience that builds the nested location from the two project values and then
	 * delegates to the four-argument constructor.
	 */
	@VisibleForTesting
	public JiraBoard(String id, String name, String type, String projectId, String projectKey) {
		this(id, name, type, new JiraLocation(projectId, projectKey));
	}

	@VisibleForTesting
	public JiraBoard(String id, String name, String type, JiraLocation location) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.location = location;
	}

	/**
	 * Passes the id as the value and the name as the label; type and location play no part.
	 */
	@NonNull
	@Override
	public ValueWithLabel toValueWithLabel() {
		return ValueWithLabel.create(id, name);
	}

	/**
	 * Leaves out the location, so toString shows only id, name and type.
	 */
	private MoreObjects.ToStringHelper toStringHelper() {
		return MoreObjects.toStringHelper(this).add("id", id).add("name", name).add("type", type);
	}

	@Override
	public String toString() {
		return toStringHelper().toString();
	}

	@Nullable
	public String getType() {
		return type;
	}

	@Nullable
	public String getName() {
		return name;
	}

	/**
	 * Null when either the location or its project id is missing, so callers cannot tell the two
	 * cases apart.
	 */
	@Nullable
	public String getProjectId() {
		if (location != null) {
			return location.getProjectId();
		}
		return null;
	}

	@Nullable
	public String getProjectKey() {
		if (location != null) {
			return location.getProjectKey();
		}
		return null;
	}

	public JiraLocation getBoardLocation() {
		return location;
	}

	/**
	 * The nested location object; its fields carry no SerializedName, so Gson matches them by
	 * field name.
	 */
	static class JiraLocation {

		private String projectId;

		private String projectKey;

		JiraLocation() {
		}

		JiraLocation(String projectId, String projectKey) {
			this.projectId = projectId;
			this.projectKey = projectKey;
		}

		@Nullable
		String getProjectId() {
			return projectId;
		}

		@Nullable
		String getProjectKey() {
			return projectKey;
		}
	}
}
