/*
 * Maps an R4J folder parent between a container link and a string map with "project_id",
 * "parent_id" and "parent_name" keys. Reading builds a handle whose ISSUE_ID joins project id and
 * folder id with "#", using the shared injected handle builder. Writing splits that same ISSUE_ID
 * back into its two parts, so both directions depend on that format.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class JiraR4JFolderContainerLinkConverter implements ToEntityValueConverter<Map<String, String>, ContainerLink>, ToModelValueConverter<ContainerLink, Map<String, String>> {

	@Inject
	private ArtifactHandleBuilder handleBuilder;

	@Override
	public @Nullable Map<String, String> toModelValue(Entity entity, Field<ContainerLink> field, ContainerLink value) {
		ArtifactHandle parentFolder = value.getTarget();
		// A link without a target means there is no parent folder, so no map is produced.
		if(parentFolder==null) {
			return null;
		}
		Map<String,String> entry =new HashMap<>();
		// the folder id is formatted as "<projectId>#<folderId>"
		String[] folderFormattedId = parentFolder.getAttributeChecked(JiraArtifactHandleSchema.ISSUE_ID).split("#");
		// With an id of "10#42" this gives project_id "10" and parent_id "42"; any segments after
		// the second are ignored.
		String projectId = folderFormattedId[0];
		String folderId = folderFormattedId[1];

		entry.put("project_id", projectId);
		entry.put("parent_id", folderId);

		return entry;
	}

	@Override
	public @Nullable ContainerLink toEntityValue(Entity entity, Field<ContainerLink> field, Map<String, String> value) {
		String projectId = value.get("project_id");
		String parentFolderId = value.get("parent_id");
		String parentFolderName = value.get("parent_name");
		// A parent_id that is null, empty or "-1" gives no container link.
		if(!Strings.isNullOrEmpty(parentFolderId) && !"-1".equals(parentFolderId)) {
			return ContainerLink.newBuilder().summary(parentFolderName).target(createTargetHandle(projectId, parentFolderId)).create();
		}
		return null;
	}

	private ArtifactHandle createTargetHandle(String projectId, String parentFolderId) {
		// The project id and folder id are joined with "#", so "10" and "42" become "10#42", which
		// is the form toModelValue splits.
		StringBuilder sb = new StringBuilder(projectId);
		sb.append("#").append(parentFolderId);
		handleBuilder.setAttribute(JiraArtifactHandleSchema.API_ID, JiraHandleStrategy.ApiDescriptor.R4J_FOLDER.handleValue());
		handleBuilder.setAttribute(JiraArtifactHandleSchema.ISSUE_ID, sb.toString());
		return handleBuilder.create();
	}
}
