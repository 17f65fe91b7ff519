/*
 * Workspace-scoped object read from JSON, with named fields for formatted id, workspace, type,
 * version, attachments, project and discussion, plus a map marked DynamicAttributes for further
 * attributes. The getters return fields directly, except getFormattedId, which falls back to the
 * object id inherited from Result.
 */
package com.selvovo.connector.rally.model;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.rest.json.DynamicAttributes;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class RallyWorkspaceDomainObjectResult extends Result {
	@SerializedName("FormattedID")
	@Nullable
	private String formattedId;

	@SerializedName("Workspace")
	@Nullable
	private Reference workspace;

	@SerializedName("_type")
	@Nullable
	private String type;

	@SerializedName("_objectVersion")
	@Nullable
	private Long objectVersion;

	/**
	 * LinkedHashMap keeps the entries in insertion order; the field is final and never null.
	 */
	@DynamicAttributes
	private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

	/* Objects */
	@SerializedName("Attachments")
	@Nullable
	private RallyCollection attachments;

	@SerializedName("Project")
	@Nullable
	private Reference project;

	@SerializedName("Discussion")
	@Nullable
	private RallyCollection discussion;

	@Nullable
	public Reference getWorkspace() {
		return workspace;
	}

	@Nullable
	public String getType() {
		return type;
	}

	@Nullable
	public Long getObjectVersion() {
		return objectVersion;
	}

	/**
	 * Returns the live map, not a copy, so changes made by callers alter this object.
	 */
	@NonNull
	public Map<String, Object> getAttributes() {
		return attributes;
	}

	@Nullable
	public RallyCollection getAttachments() {
		return attachments;
	}

	/**
	 * Example: with no FormattedID and an object id of 123 this returns "123"; with neither value
	 * it returns null.
	 */
	@Nullable
	public String getFormattedId() {
		String id = null;
		if (formattedId != null) {
			id = formattedId;
		} else if (getObjectId() != null) {
			id = String.valueOf(getObjectId());
		}

		return id;
	}

	@Nullable
	public Reference getProject() {
		return project;
	}

	@Nullable
	public RallyCollection getDiscussion() {
		return discussion;
	}

	/**
	 * Lists only the workspace, type, version, attributes and attachments; the formatted id,
	 * project and discussion are left out.
	 */
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("workspace", workspace)
				.add("type", type)
				.add("objectVersion", objectVersion)
				.add("attributes", attributes)
				.add("attachments", attachments)
				.toString();
	}
}
