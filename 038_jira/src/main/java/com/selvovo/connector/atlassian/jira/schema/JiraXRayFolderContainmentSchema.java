/*
 * Defines how an Xray folder is placed, applied only where the JiraIsXRayEnabledForFolderType
 * condition holds. Placement is by project, then type, then a parent-folder link whose target must
 * be an Xray folder.
 */
package com.selvovo.connector.atlassian.jira.schema;

import static com.selvovo.artifacts.spi.schema.Fields.newContainerLinkField;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.containment.DefineContainmentSchemaOperation;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.atlassian.jira.condition.JiraIsXRayEnabledForFolderType;

import java.util.List;

@ConditionalOperation(JiraIsXRayEnabledForFolderType.class)
public class JiraXRayFolderContainmentSchema extends DefineContainmentSchemaOperation {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope artifactSchemaScope) {
		// The raw cast turns the mixed scope fields and container link into List<Field<?>>; the
		// scope argument is not consulted.
		return (List) Lists.newArrayList(JiraArtifactSchemaScope.PROJECT,
		// by type
				JiraArtifactSchemaScope.TYPE,
				// Parent folder
				parentFolderField());
	}

	private Field<ContainerLink> parentFolderField() {
		// The link depends on the chosen type and only accepts targets whose type attribute equals
		// the xrayFolder id.
		return newContainerLinkField().mapsTo(JiraFieldTemplates.X_RAY_PARENT_FOLDER)
				.dependsOn(JiraArtifactSchemaScope.TYPE)
				.requiresTargetAttributeValue(ArtifactFields.TYPE, JiraXRayFolderSchema.X_RAY_FOLDER_TYPE.getId())
				.create();
	}

}
