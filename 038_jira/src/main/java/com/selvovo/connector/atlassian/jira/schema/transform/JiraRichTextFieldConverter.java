/*
 * Maps Jira string fields that hold formatted text to rich-text fields, using the media type named
 * by RICH_TEXT_CONFLUENCE. These are the system description and environment fields, custom text
 * areas, and a few Xray and test-description fields. Each built field carries the context's length
 * limit when one is set. getFieldBuilder returns null for any other string field, so the fact that
 * canHandle accepts every string type does not on its own yield a rich-text field.
 */
package com.selvovo.connector.atlassian.jira.schema.transform;

import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isCustomField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isGenericTestDescriptionField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isSystemField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isType;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isXRayTestCucumberField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isXrayPreConditionConditionsField;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.model.JiraProject;
import com.selvovo.connector.atlassian.jira.model.transform.JiraFieldSchemaType;

import org.eclipse.jdt.annotation.Nullable;

public class JiraRichTextFieldConverter extends JiraFieldConverter {

	@Override
	@Nullable
	public FieldBuilder<?, ?> getFieldBuilder(JiraFieldSchema fieldSchema) {
		RichTextFieldBuilder builder = Fields.newRichTextField().mediaType(JiraConstants.RICH_TEXT_CONFLUENCE);

		// The context uses Long.MAX_VALUE to mean no limit, so maxLength is set only for a smaller
		// value; for example, a limit of 32767 becomes maxLength(32767).
		Long maximumTestFieldCharacterLength = getContext().getMaximumTestFieldCharacterLength();
		if (maximumTestFieldCharacterLength < Long.MAX_VALUE) {
			builder.maxLength(maximumTestFieldCharacterLength.intValue());
		}

		if (isSystemField(fieldSchema, "description")) {
			return builder.mapsTo(ArtifactFields.RICH_TEXT_DESCRIPTION);
		}

		if (isSystemField(fieldSchema, "environment")) {
			return handleEnvironmentField(builder);
		}

		if (isCustomField(fieldSchema, "textarea")) {
			return builder;
		}

		// Xray cucumber, generic test description and Xray pre-condition conditions fields get the
		// same plain rich-text builder as custom text areas.
		if (isXRayCustomStringField(fieldSchema)) {
			return builder;
		}

		// Null signals that this converter produces no field for the schema.
		return null;
	}

	private FieldBuilder<?, ?> handleEnvironmentField(RichTextFieldBuilder builder) {
		ValueWithLabel project = getContext().getProject();
		// In a next-gen project the environment field is read-only; in any other project it stays
		// editable, with the same length limit.
		if (JiraProject.isNextGen(project)) {
			return builder.readOnly();
		}
		return builder;
	}

	private boolean isXRayCustomStringField(JiraFieldSchema fieldSchema) {
		return isXRayTestCucumberField(fieldSchema) || isGenericTestDescriptionField(fieldSchema)
				|| isXrayPreConditionConditionsField(fieldSchema);
	}

	@Override
	public boolean canHandle(JiraFieldSchema fieldSchema) {
		return isType(JiraFieldSchemaType.STRING, fieldSchema);
	}

	JiraRichTextFieldConverter(JiraConverterContext context) {
		super(context);
	}

}
