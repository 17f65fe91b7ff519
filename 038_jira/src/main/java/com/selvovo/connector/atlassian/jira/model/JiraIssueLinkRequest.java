/*
 * Builds the request body for creating an issue link, made of the link type id and the two issue
 * ids placed on the inward and outward sides. The target handle is kept alongside for the caller.
 * Properties of the given field decide both the link type and which side the source issue takes.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;

import org.eclipse.jdt.annotation.NonNull;

public class JiraIssueLinkRequest {

	/**
	 * Serializes as an object with a single "id" member, the shape used for each side of the link.
	 */
	private static class IssueId {
		@SerializedName("id")
		String id;

		public IssueId(String issueId) {
			this.id = issueId;
		}
	}

	@SerializedName("type")
	private final JiraServerIssueLinkType type;

	@SerializedName("inwardIssue")
	private final IssueId inwardIssue;

	@SerializedName("outwardIssue")
	private final IssueId outwardIssue;

	/**
	 * Marked transient so it stays out of the Gson-serialized body; it is only read back through
	 * getTargetIssueHandle.
	 */
	private final transient ArtifactHandle targetIssueHandle;

	public JiraIssueLinkRequest(@NonNull Field<?> field, @NonNull String sourceIssueId,
			@NonNull ArtifactHandle targetIssueHandle) {
		// The link type id is read from the field's link id property.
		type = new JiraServerIssueLinkType(field.getPropertyChecked(JiraConstants.PROPERTY_ARTIFACT_LINK_ID));
		this.targetIssueHandle = targetIssueHandle;

		final IssueId sourceIssue = new IssueId(sourceIssueId);
		final IssueId targetIssue = new IssueId(targetIssueHandle
				.getAttributeChecked(JiraArtifactHandleSchema.ISSUE_ID));

		// With the outward flag set, the source goes inward and the target outward; otherwise the
		// two sides are swapped.
		if (field.getPropertyChecked(JiraConstants.PROPERTY_IS_ARTIFACT_LINK_OUTWARD)) {
			this.inwardIssue = sourceIssue;
			this.outwardIssue = targetIssue;
		} else {
			this.inwardIssue = targetIssue;
			this.outwardIssue = sourceIssue;
		}
	}

	@NonNull
	public ArtifactHandle getTargetIssueHandle() {
		return targetIssueHandle;
	}
}
