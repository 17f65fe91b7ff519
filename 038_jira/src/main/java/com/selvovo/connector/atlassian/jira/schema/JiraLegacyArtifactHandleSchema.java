/*
 * Declares the legacy artifact handle schema: one required, read-only long issue ID mapped to the
 * JiraLegacyFields template.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.atlassian.jira.migration.JiraLegacyFields;

public class JiraLegacyArtifactHandleSchema extends DefineArtifactHandleSchemaOperation {
	public static final Field<Long> ISSUE_ID = Fields.newLongField().mapsTo(JiraLegacyFields.ISSUE_ID).required()
			.readOnly().create();
}
