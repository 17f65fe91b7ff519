/*
 * Containment schema applied when JiraIsR4JEnabledForFolderType holds, giving folder artifacts a
 * project, a type and a single parent folder link.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.containment.DefineContainmentSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.atlassian.jira.condition.JiraIsR4JEnabledForFolderType;

import java.util.List;

@ConditionalOperation(JiraIsR4JEnabledForFolderType.class)
public class JiraR4JFolderContainmentSchema extends DefineContainmentSchemaOperation {

	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope artifactSchemaScope) {
		return Lists.newArrayList(JiraArtifactSchemaScope.PROJECT, JiraArtifactSchemaScope.TYPE, parentFolderField());
	}

	/**
	 * The parent link depends on the type and accepts only targets whose type attribute is the R4J
	 * folder type id, so a folder's parent must itself be a folder.
	 */
	private Field<ContainerLink> parentFolderField() {
		return Fields.newContainerLinkField().mapsTo(JiraFieldTemplates.PARENT_FOLDER).dependsOn(JiraArtifactSchemaScope.TYPE)
				.requiresTargetAttributeValue(ArtifactFields.TYPE, JiraR4JFolderSchema.R4J_FOLDER_TYPE.getId()).create();
	}
}
