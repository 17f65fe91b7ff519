/*
 * Maps the Jira system worklog array field to a worklogs field mapped to the artifact worklogs,
 * except when a transition schema is being built.
 */
package com.selvovo.connector.atlassian.jira.schema.transform;

import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isArray;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isSystemField;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;

import org.eclipse.jdt.annotation.Nullable;

public class JiraWorklogFieldConverter extends JiraFieldConverter {

	@Override
	@Nullable
	public FieldBuilder<?, ?> getFieldBuilder(JiraFieldSchema fieldSchema) {
		// The schema is not read; every handled field gets the same worklogs builder.
		return Fields.newWorklogsField().mapsTo(ArtifactFields.WORKLOGS);
	}

	@Override
	public boolean canHandle(JiraFieldSchema fieldSchema) {
		// All three must hold: the schema is an array, its system id is worklog, and the schema
		// type is not transition.
		return isArray(fieldSchema) && isSystemField(fieldSchema, "worklog") && !isTransitionSchema();
	}

	JiraWorklogFieldConverter(JiraConverterContext context) {
		super(context);
	}
}
