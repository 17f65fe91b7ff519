/*
 * Defines containment for standard issue types where the JiraIsXRayEnabledForStandardIssueType
 * condition holds, placing them by project, type and an Xray parent folder. Unlike the folder
 * containment schema, the parent-folder field copies its identity and label from the artifact
 * creation schema for the same scope, fetched through the injected ArtifactService. The
 * containment field therefore shows the same identity and label as the creation field, and
 * defineSchema depends on that creation schema being available.
 */
package com.selvovo.connector.atlassian.jira.schema;

import static com.selvovo.artifacts.spi.schema.Fields.newContainerLinkField;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.containment.DefineContainmentSchemaOperation;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.atlassian.jira.condition.JiraIsXRayEnabledForStandardIssueType;

import java.util.List;

import javax.inject.Inject;

@ConditionalOperation(JiraIsXRayEnabledForStandardIssueType.class)
public class JiraXRayStandardIssueTypeContainmentSchema extends DefineContainmentSchemaOperation {

	@Inject
	private ArtifactService artifactService;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope artifactSchemaScope) {
		return (List) Lists.newArrayList(JiraArtifactSchemaScope.PROJECT,
		// by type
				JiraArtifactSchemaScope.TYPE,
				// Parent folder
				parentFolderField(artifactSchemaScope));
	}

	private Field<ContainerLink> parentFolderField(ArtifactSchemaScope artifactSchemaScope) {
		// The creation schema is fetched on every call and is expected to contain the
		// X_RAY_PARENT_FOLDER field, which getFieldChecked looks up.
		Schema schema = artifactService.getArtifactCreationSchema(artifactSchemaScope);
		Field<ContainerLink> artifactField = schema.getFieldChecked(JiraFieldTemplates.X_RAY_PARENT_FOLDER);

		// Only identity and label come from the creation field; the TYPE dependency and the
		// xrayFolder target rule match the folder containment schema.
		return newContainerLinkField().mapsTo(JiraFieldTemplates.X_RAY_PARENT_FOLDER)
				.identity(artifactField.getIdentity()).label(artifactField.getLabel())
				.dependsOn(JiraArtifactSchemaScope.TYPE)
				.requiresTargetAttributeValue(ArtifactFields.TYPE, JiraXRayFolderSchema.X_RAY_FOLDER_TYPE.getId())
				.create();
	}

}
