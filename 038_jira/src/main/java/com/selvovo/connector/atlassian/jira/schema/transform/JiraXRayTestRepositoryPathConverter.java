/*
 * Converts the Xray test repository path field into a container link field that points at an Xray
 * folder and is mapped to the parent-folder template. canHandle is the only gate: it delegates to
 * isTestRepositoryPath without any type check.
 */
package com.selvovo.connector.atlassian.jira.schema.transform;

import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isTestRepositoryPath;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFolderSchema;

import org.eclipse.jdt.annotation.Nullable;

public class JiraXRayTestRepositoryPathConverter extends JiraFieldConverter {

	JiraXRayTestRepositoryPathConverter(JiraConverterContext context) {
		super(context);
	}

	/**
	 * Builds a new link field on each call, without reading the schema.
	 */
	@Override
	@Nullable
	public FieldBuilder<?, ?> getFieldBuilder(JiraFieldSchema fieldSchema) {
		// mapsTo returns the same builder, so requiresTargetAttributeValue can follow it. The link
		// target's TYPE must be the Xray folder type id.
		return Fields.newContainerLinkField()
				.mapsTo(JiraFieldTemplates.X_RAY_PARENT_FOLDER)
				.requiresTargetAttributeValue(ArtifactFields.TYPE, JiraXRayFolderSchema.X_RAY_FOLDER_TYPE.getId());
	}

	/**
	 * Unlike the other converters shown, this canHandle is protected, so only code in the package
	 * and subclasses can call it.
	 */
	@Override
	protected boolean canHandle(JiraFieldSchema fieldSchema) {
		return isTestRepositoryPath(fieldSchema);
	}
}
