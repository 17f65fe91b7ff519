/*
 * Updates a requirements-tree folder artifact with up to two separate PUT requests: one renames
 * the folder and one moves it under another parent. Each request runs only when its field, NAME or
 * PARENT_FOLDER, is among the delta's changed fields, and the rename is sent first. Both requests
 * address the folder by the project key and folder id split from the ISSUE_ID handle attribute.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.connector.atlassian.jira.condition.JiraIsR4JFolderArtifact;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraR4JFolderSchema;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(JiraIsR4JFolderArtifact.class)
public class JiraR4JFolderUpdateArtifactOperation extends UpdateArtifactOperation {

	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	@Override
	protected void updateArtifact(ArtifactDelta delta) {
		ToModelValueConversion conversion = conversions.forEntity(delta);
		// The issue id has the form projectKey#folderId. Example: "ABC#17" gives projectKey "ABC"
		// and folderId "17"; any parts after a second '#' are ignored.
		String[] folderFormattedId = getIssueId(delta).split("#");
		String projectKey = folderFormattedId[0];
		String folderId = folderFormattedId[1];

		if (delta.getChangedFields().contains(JiraR4JFolderSchema.NAME)) {
			updateFolderName(conversion, projectKey, folderId);
		}

		if (delta.getChangedFields().contains(JiraR4JFolderSchema.PARENT_FOLDER)) {
			updateParentFolder(conversion, projectKey, folderId);
		}
	}

	private String getIssueId(ArtifactDelta delta) {
		return delta.toArtifact().toHandle().getAttributeChecked(JiraFieldTemplates.ISSUE_ID);
	}

	private void updateFolderName(ToModelValueConversion conversion, String projectKey, String folderId) {
		// The converted name may be null, and in that case it is sent as a null "name" value.
		String folderName = conversion.convertValueOf(JiraR4JFolderSchema.NAME).to(String.class);

		client.createPut("/rest/com.easesolutions.jira.plugins.requirements/1.0/tree/{projectKey}/folder/{folderId}",
				new Object[] { projectKey, folderId }).execute(Void.class, createUpdateNamePayload(folderName));
	}

	/**
	 * Builds the body {"name": folderName}.
	 */
	private Map<String, String> createUpdateNamePayload(@Nullable String folderName) {
		Map<String, String> payload = new HashMap<>();
		payload.put("name", folderName);
		return payload;
	}

	private void updateParentFolder(ToModelValueConversion conversion, String projectKey, String childFolderId) {
		Map<String, String> parentFolderLink = conversion.convertValueOf(JiraR4JFolderSchema.PARENT_FOLDER)
				.toMapOf(String.class, String.class);
		// An empty parent link sends "-1" in place of a folder id. Otherwise the link's
		// "parent_id" entry is used, which is null if that key is missing.
		String parentFolderId = parentFolderLink.isEmpty() ? "-1" : parentFolderLink.get("parent_id");

		// The moved folder is named by its own id in the path, and the target parent appears only
		// in the body.
		client.createPut(
				"/rest/com.easesolutions.jira.plugins.requirements/1.0/tree/projects/{projectKey}/folder/{folderId}/move/folder",
				new Object[] { projectKey, childFolderId })
				.execute(Void.class, createUpdateParentFolderPayload(parentFolderId));
	}

	/**
	 * Nests the parent id as {"folder": {"id": parentFolderId}}.
	 */
	private Map<String, Map<String, String>> createUpdateParentFolderPayload(@Nullable String parentFolderId) {
		Map<String, Map<String, String>> payload = new HashMap<>();
		Map<String, String> subPayload = new HashMap<>();
		subPayload.put("id", parentFolderId);
		payload.put("folder", subPayload);
		return payload;
	}
}
