/*
 * Declares the project search fields as value-with-label fields. Project is required and mapped to
 * the artifact project. Issue type is optional, mapped to the artifact type, and depends on
 * project.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;

/**
 * Simple search definition, with project and type fields.
 * 
 */
public class JiraProjectTypeSearchDefinition extends DefineSearchDefinitionOperation {
	public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField()
			.mapsTo(ArtifactFields.PROJECT).required().create();
	/**
	 * Type is not required. When it is empty, the project search operation queries the whole
	 * project.
	 */
	public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField()
			.mapsTo(ArtifactFields.TYPE).identity("type").label("Issue Type").dependsOn(PROJECT).create();
}
