/*
 * Declares the link schema's only field: a read-only Long mapped to
 * JiraFieldTemplates.ISSUE_LINK_ID, with no required flag.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactLinkSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

public class JiraArtifactLinkSchema extends DefineArtifactLinkSchemaOperation {

	public static final Field<Long> ISSUE_LINK_ID = Fields.newLongField().mapsTo(JiraFieldTemplates.ISSUE_LINK_ID)
			.readOnly().create();

}
