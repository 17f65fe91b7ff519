/*
 * Builds plain string fields capped at 255 characters for Jira string schemas that are not custom
 * URL fields. Summary is mapped to the summary target and is required except in query-language
 * schemas. Read-only custom fields are required only when non-empty, and Dynamic Forms bundled
 * fields are made read-only.
 */
package com.selvovo.connector.atlassian.jira.schema.transform;

import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isCustomField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isDynamicFormsBundledField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isSystemField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isType;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.model.transform.JiraFieldSchemaType;

import org.eclipse.jdt.annotation.Nullable;

public class JiraStringFieldConverter extends JiraFieldConverter {

	@Override
	@Nullable
	public FieldBuilder<?, ?> getFieldBuilder(JiraFieldSchema fieldSchema) {
		StringFieldBuilder builder = Fields.newStringField().maxLength(255);

		if (isSystemField(fieldSchema, "summary")) {
			builder.mapsTo(ArtifactFields.SUMMARY);
			// Summary is required in every schema type except the query-language one.
			if (!isQueryLanguageSchema()) {
				builder.required();
			}
		}

		if (isCustomField(fieldSchema, "readonlyfield")) {
			builder.requiredIfNonEmpty();
		}

		// Read-only is applied last and returned directly, after any earlier rules have already
		// been set on the same builder.
		if (isDynamicFormsBundledField(fieldSchema)) {
			return builder.readOnly();
		}

		return builder;
	}

	@Override
	public boolean canHandle(JiraFieldSchema fieldSchema) {
		// Custom URL fields are left to JiraUrlFieldConverter, whose canHandle is the exact
		// complement of this one within string types.
		boolean isUrlField = isCustomField(fieldSchema, "url");
		return isType(JiraFieldSchemaType.STRING, fieldSchema) && !isUrlField;
	}

	JiraStringFieldConverter(JiraConverterContext context) {
		super(context);
	}

}
