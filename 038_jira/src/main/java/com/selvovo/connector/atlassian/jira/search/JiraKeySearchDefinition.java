/*
 * Declares the key search field: a required string field labelled Key, with identity formattedid,
 * mapped to the artifact formatted-ID field.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;

/**
 * 
 * Simple search definition, with a key (AKA {@link ArtifactFields#FORMATTED_ID}) field.
 * 
 */
public class JiraKeySearchDefinition extends DefineSearchDefinitionOperation {
	/**
	 * Static, so it is built once when the class loads and shared.
	 */
	public static final Field<String> KEY = Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID).identity("formattedid").label("Key")
			.required().create();
}
