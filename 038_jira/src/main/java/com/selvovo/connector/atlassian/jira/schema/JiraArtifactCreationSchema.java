/*
 * Picks the creation schema for the scope by testing, in order, for Zephyr types, versions, R4J
 * folders, XRay folders and XRay test runs, falling back to the standard Jira issue schema. The
 * first matching test wins, so a scope that would match two tests gets the earlier one's schema.
 * The operation applies only where JiraIsNonServiceDeskType holds.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.condition.JiraIsNonServiceDeskType;
import com.selvovo.connector.atlassian.jira.model.transform.JiraSchemaBuilder;
import com.selvovo.connector.atlassian.jira.xray.XRayTypesHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import java.util.List;

/**
 * A JIRA-specific schema (parametized on the selected type)
 */
@ConditionalOperation(JiraIsNonServiceDeskType.class)
public class JiraArtifactCreationSchema extends JiraAbstractStandardArtifactCreationSchema {

	/**
	 * The version check and its schema need this instance; the folder checks and schemas are
	 * static calls.
	 */
	private final JiraVersionSchema versionSchema = new JiraVersionSchema();

	@Blocking
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
		// Reordering these branches changes which schema a scope that satisfies several checks
		// receives.
		if (ZephyrHelper.isZephyrType(scope)) {
			return defineZephyrSchema(scope);
		} else if (versionSchema.isVersion(scope)) {
			return versionSchema.defineCreationSchema();
		} else if (JiraR4JFolderSchema.isR4JFolder(scope)) {
			return JiraR4JFolderSchema.defineCreationSchema();
		} else if (JiraXRayFolderSchema.isXRayFolder(scope)) {
			return JiraXRayFolderSchema.defineCreationSchema();
		} else if (XRayTypesHelper.isXRayTestRunType(scope)) {
			return defineXRaySchema();
		} else {
			return defineStandardSchema(scope);
		}
	}

	private List<Field<?>> defineZephyrSchema(ArtifactSchemaScope scope) {
		ValueWithLabel type = scope.getAttributeChecked(ArtifactFields.TYPE);
		ZephyrSchemaBuilder schemaBuilder;
		// The type is matched with equals against the two Zephyr constants; any other Zephyr type
		// throws ConnectorException naming the type id.
		if (type.equals(ZephyrHelper.TEST_EXECUTION)) {
			schemaBuilder = new ZephyrExecutionSchemaBuilder(scope, JiraSchemaBuilder.JiraSchemaType.CREATION_SCHEMA,
					client, repositoryStateProvider, artifactService);
		} else if (type.equals(ZephyrHelper.TEST_CYCLE)) {
			schemaBuilder = new ZephyrCycleSchemaBuilder(JiraSchemaBuilder.JiraSchemaType.CREATION_SCHEMA,
					repositoryStateProvider);
		} else {
			throw new ConnectorException(type.getId() + " is not a supported Zephyr type");
		}
		return schemaBuilder.getFields();
	}

	private List<Field<?>> defineXRaySchema() {
		// Built without the scope, so every XRay test-run scope gets the same creation fields.
		XRayTestRunSchemaBuilder xRayOnPremSchemaBuilder = new XRayTestRunSchemaBuilder(
				JiraSchemaBuilder.JiraSchemaType.CREATION_SCHEMA);
		return xRayOnPremSchemaBuilder.defineSchema();
	}

}
