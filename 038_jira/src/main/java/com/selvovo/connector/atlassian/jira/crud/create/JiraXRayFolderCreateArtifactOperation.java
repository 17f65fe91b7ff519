/*
 * Creates an Xray test-repository folder for artifacts that match the folder condition. It reads
 * the project id and the parent folder id from the artifact, and posts only the converted name to
 * that project's folder endpoint under that parent. It then builds a handle whose id joins a fixed
 * prefix, the project id and the returned folder id with hyphens. getFolderId depends on that id
 * layout to find the parent folder of later folders.
 */
package com.selvovo.connector.atlassian.jira.crud.create;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.condition.JiraIsXRayFolderArtifact;
import com.selvovo.connector.atlassian.jira.model.JiraIdResponse;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFolderSchema;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@ConditionalOperation(JiraIsXRayFolderArtifact.class)
public class JiraXRayFolderCreateArtifactOperation extends CreateArtifactOperation {

	@Inject
	private RestClient client;
	@Inject
	private Conversions conversions;

	@Override
	protected ArtifactHandle createArtifact(ArtifactDelta delta) {
		Artifact artifact = delta.toArtifact();
		// The project's id, not its key, goes into both the URL and the handle id.
		String projectId = artifact.getAttributeChecked(ArtifactFields.PROJECT).getId();
		String folderId = getFolderId(artifact);

		Map<String, Object> payload = convertCreatePayload(delta);
		JiraIdResponse response = client
				.createPost("/rest/raven/1.0/api/testrepository/{projectId}/folders/{folderId}", projectId, folderId)
				.execute(JiraIdResponse.class, payload).getPayload();

		// The handle id has the form xrayFolder-<projectId>-<newId>, for example
		// xrayFolder-10000-42, which getFolderId later splits to recover the folder part.
		return new JiraHandleStrategy().createHandle("xrayFolder-" + projectId + "-" + response.getId(), artifact,
				newHandleBuilder());
	}

	private String getFolderId(Artifact artifact) {
		ContainerLink parent = artifact.getAttribute(JiraFieldTemplates.X_RAY_PARENT_FOLDER);

		// With no parent link, or a link without a target, the folder is created at the top of the
		// project's repository.
		if ((parent == null) || (parent.getTarget() == null)) {
			// Return the root ID for projects
			return "-1";
		}

		// Splitting on hyphens turns an id such as xrayFolder-10000-42 into [xrayFolder, 10000,
		// 42], and index 2 is the parent's folder id.
		String[] formattedId = Preconditions.checkNotNull(parent.getTarget())
				.getAttributeChecked(JiraArtifactHandleSchema.ISSUE_ID).split("-");
		return formattedId[2];
	}

	private Map<String, Object> convertCreatePayload(ArtifactDelta delta) {
		ToModelValueConversion conversion = conversions.forEntity(delta);

		Map<String, Object> payload = new HashMap<>();
		// Only the name is sent, so other changed fields of the delta do not reach the request.
		payload.put("name", conversion.convertValueOf(JiraXRayFolderSchema.NAME).to(String.class));

		return payload;
	}
}
