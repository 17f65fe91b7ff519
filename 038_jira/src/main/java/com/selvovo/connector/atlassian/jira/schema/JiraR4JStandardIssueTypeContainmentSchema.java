/*
 * Containment schema applied when JiraIsR4JEnabledForStandardIssueTypes holds, giving standard
 * issue types project and type scope plus a list of parent folder links.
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
import com.selvovo.connector.atlassian.jira.condition.JiraIsR4JEnabledForStandardIssueTypes;

import java.util.List;

/**
 * Containment Schema instance for standard types with R4J Enabled
 */
@ConditionalOperation(JiraIsR4JEnabledForStandardIssueTypes.class)
public class JiraR4JStandardIssueTypeContainmentSchema extends DefineContainmentSchemaOperation {



	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope artifactSchemaScope) {
		return Lists.newArrayList(JiraArtifactSchemaScope.PROJECT, JiraArtifactSchemaScope.TYPE, parentFoldersField());
	}


	/**
	 * Uses the multi-link builder and PARENT_FOLDERS, unlike the folder schema's single
	 * PARENT_FOLDER. Every target must still have the R4J folder type id, so an issue can link to
	 * several folders but never to a non-folder artifact.
	 */
	private Field<List<ContainerLink>> parentFoldersField() {
		return Fields.newMultiContainerLinkField().mapsTo(JiraFieldTemplates.PARENT_FOLDERS).dependsOn(JiraArtifactSchemaScope.TYPE)
				.requiresTargetAttributeValue(ArtifactFields.TYPE, JiraR4JFolderSchema.R4J_FOLDER_TYPE.getId()).create();
	}
}
