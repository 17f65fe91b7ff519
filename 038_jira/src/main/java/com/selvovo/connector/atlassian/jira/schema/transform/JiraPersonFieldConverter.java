/*
 * Converts Jira user-type schemas into person-handle fields, leaving out Profields user fields and
 * the archiver field. Custom user pickers stay unmapped, reporter maps to the creator and assignee
 * to the assignee. Any other user field comes back as a plain person field.
 */
package com.selvovo.connector.atlassian.jira.schema.transform;

import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isArchiverField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isCustomField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isCustomProfieldsUserField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isSystemField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isType;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.model.transform.JiraFieldSchemaType;
import com.selvovo.connector.atlassian.jira.model.transform.JiraSchemaBuilder;

import org.eclipse.jdt.annotation.Nullable;

public class JiraPersonFieldConverter extends JiraFieldConverter {

	@Override
	@Nullable
	public FieldBuilder<?, ?> getFieldBuilder(JiraFieldSchema fieldSchema) {
		DefaultFieldBuilder<PersonHandle> builder = Fields.newPersonHandleField();

		// A custom user picker gets the bare builder, with no mapping and no volatility setting.
		if (isCustomField(fieldSchema, "userpicker")) {
			return builder;
		}

		if (isSystemField(fieldSchema, "reporter")) {
			// Reporter is volatile when empty only while the creation schema is being built; in
			// every other schema type it keeps the default volatility.
			if (getContext().getSchemaType() == JiraSchemaBuilder.JiraSchemaType.CREATION_SCHEMA) {
				builder.volatility(Volatility.VOLATILE_WHEN_EMPTY);
			}

			return builder.mapsTo(ArtifactFields.CREATOR);
		}

		if (isSystemField(fieldSchema, "assignee")) {
			return builder.mapsTo(ArtifactFields.ASSIGNEE);
		}

		return builder;
	}

	@Override
	public boolean canHandle(JiraFieldSchema fieldSchema) {
		// All three conditions must hold: the field has the user type and is neither a Profields
		// user field nor the archiver field.
		return isType(JiraFieldSchemaType.USER, fieldSchema) && !isCustomProfieldsUserField(fieldSchema)
				&& !isArchiverField(fieldSchema);
	}

	JiraPersonFieldConverter(JiraConverterContext context) {
		super(context);
	}
}
