/*
 * Declares the two fields that identify a Jira issue handle: an issue id and an API id, both
 * required and read-only strings.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

public class JiraArtifactHandleSchema extends DefineArtifactHandleSchemaOperation {
	public static final Field<String> ISSUE_ID = Fields.newStringField().mapsTo(JiraFieldTemplates.ISSUE_ID).required()
			.readOnly().create();
	public static final Field<String> API_ID = Fields.newStringField().mapsTo(JiraFieldTemplates.API_ID).required()
			.readOnly().create();

}
