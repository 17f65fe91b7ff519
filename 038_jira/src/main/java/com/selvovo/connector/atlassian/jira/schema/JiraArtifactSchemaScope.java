/*
 * Declares the scope a Jira schema is defined against: a required project and a required issue
 * type labelled "Issue Type".
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;

public class JiraArtifactSchemaScope extends DefineArtifactSchemaScopeOperation {
	public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField().mapsTo(ArtifactFields.PROJECT)
			.required().create();

	/**
	 * dependsOn(PROJECT) ties the issue-type choice to the chosen project; the creation schema
	 * reads both fields with getAttributeChecked.
	 */
	public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField().mapsTo(ArtifactFields.TYPE)
			.identity("type").label("Issue Type").required().dependsOn(PROJECT).create();

}
