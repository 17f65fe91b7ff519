/*
 * Creates a folder in an R4J project tree over REST and returns a handle whose id joins the
 * project id and the new folder id. createArtifact reads the project id, sends the POST built by
 * buildCreateFolderRequest, and takes the id from the JSON response. The two ids are joined as
 * "projectId#issueId". The same composite form is expected back when a folder is used as a parent:
 * the part after '#' becomes the parent folder id in the URL.
 */
package com.selvovo.connector.atlassian.jira.crud.create;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.condition.JiraIsR4JFolderArtifact;
import com.selvovo.connector.atlassian.jira.model.JiraIdResponse;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraR4JFolderSchema;

import javax.inject.Inject;

/**
 * Creates a folder in an R4J project.
 */
@ConditionalOperation(JiraIsR4JFolderArtifact.class)
public class JiraR4JFolderCreateArtifactOperation extends CreateArtifactOperation {
	@Inject
	private RestClient client;

	@Override
	protected final ArtifactHandle createArtifact(ArtifactDelta delta) {
		Artifact artifact = delta.toArtifact();

		String projectId = artifact.getAttributeChecked(ArtifactFields.PROJECT).getId();
		String issueId = buildCreateFolderRequest(artifact).execute(JiraIdResponse.class).getPayload()
				.getId();

		// Example: project 10000 and returned id 42 give the handle id "10000#42", the format that
		// is split again when this folder later serves as a parent.
		StringBuilder sb = new StringBuilder(projectId);
		sb.append("#").append(issueId);
		return createHandle(artifact, sb.toString());
	}

	private RestRequest buildCreateFolderRequest(Artifact artifact) {
		String projectId = artifact.getAttributeChecked(ArtifactFields.PROJECT).getId();
		String name = artifact.getAttributeChecked(JiraR4JFolderSchema.NAME);
		// A missing description is sent as an empty string rather than null in the query.
		String description = Strings.nullToEmpty(artifact.getAttribute(ArtifactFields.DESCRIPTION));
		ContainerLink parentFolder = artifact.getAttribute(JiraR4JFolderSchema.PARENT_FOLDER);

		// Without a parent folder that has a resolved target, the folder is created at the project
		// root.
		if (parentFolder != null && parentFolder.getTarget() != null) {
			String parentFolderProjectAndId = Preconditions.checkNotNull(parentFolder.getTarget())
					.getAttributeChecked(JiraArtifactHandleSchema.ISSUE_ID);

			// Takes the second '#' segment of the parent's composite id, so "10000#42" yields
			// "42"; the parent id must contain a '#'.
			String parentFolderId = parentFolderProjectAndId.split("#")[1];

			return client.createPost(
					"/rest/com.easesolutions.jira.plugins.requirements/1.0/tree/{projectId}/folder/{parentFolderId}?name={name}&description={description}",
					projectId, parentFolderId, name, description);
		} else {
			return client.createPost(
					"/rest/com.easesolutions.jira.plugins.requirements/1.0/tree/{projectId}/folder?name={name}&description={description}",
					projectId, name, description);
		}
	}

	/**
	 * Passes the composite id, not the bare folder id, to the shared handle strategy together with
	 * the base class's builder.
	 */
	private ArtifactHandle createHandle(Artifact artifact, String issueId) {
		return new JiraHandleStrategy().createHandle(issueId, artifact, newHandleBuilder());
	}
}
