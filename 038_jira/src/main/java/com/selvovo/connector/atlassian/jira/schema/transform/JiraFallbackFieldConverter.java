package com.selvovo.connector.atlassian.jira.schema.transform;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.model.transform.JiraSchemaBuilder;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Treat any other custom fields as string fields, marked read-only unless the schema is a query language schema. This
 * converter is intended as a last line of fallback defense, for any fields no other converter handled.
 */
public class JiraFallbackFieldConverter extends JiraFieldConverter {

    JiraFallbackFieldConverter(JiraConverterContext context) {
        super(context);
    }

    @Override
    public @Nullable FieldBuilder<?, ?> getFieldBuilder(JiraFieldSchema fieldSchema) {
        // The rank test runs first, so a rank field becomes a string field even though it is
        // custom.
        if (isRankField(fieldSchema)) {
            StringFieldBuilder builder = Fields.newStringField();

            if (!isQueryLanguageSchema()) {
                builder.readOnly();
            }
            // If the context already holds STRING_RANK as a duplicate for this custom ID, the
            // builder is returned without a mapping.
            setFieldTemplateIgnoringDuplicateCustomIds(builder, ArtifactFields.STRING_RANK, fieldSchema);
            return builder;
        } else {
            // A field with an empty custom value returns null, and because this converter runs
            // last, that field gets no builder at all.
            if (!fieldSchema.getCustom().isEmpty()) {
                // allow all custom fields on query language schema
                if (!isQueryLanguageSchema()) {
                    return Fields.newStringField().readOnly();
                } else {
                    return Fields.newStringField();
                }
            }
            return null;
        }
    }

    @Override
    protected boolean canHandle(JiraFieldSchema fieldSchema) {
        // Accepts every field except Epic Link, and except devsummary in a query language schema.
        return !isExcluded(fieldSchema);
    }

    private boolean isExcluded(JiraFieldSchema fieldSchema) {
        return JiraFieldSchemaMatchers.isAgileField(fieldSchema, JiraFieldTemplates.EPIC_LINK.getIdentity())
                || isDevelopmentFieldForQueryLanguageSchema(fieldSchema);
    }

    private boolean isDevelopmentFieldForQueryLanguageSchema(JiraFieldSchema fieldSchema) {
        return getContext().getSchemaType().equals(JiraSchemaBuilder.JiraSchemaType.QUERY_LANGUAGE_SCHEMA)
                && JiraFieldSchemaMatchers.isDevelopmentField(fieldSchema, "devsummary");
    }

    /**
     * Determines if this field is the Jira Agile's ranking field, either the global rank or the lexo rank.
     */
    private boolean isRankField(JiraFieldSchema fieldSchema) {
        // Do a label test first; a custom field not labelled "Rank" is never the ranking field
        String customId = fieldSchema.getCustomId();
        // With no custom ID the label test is skipped, and only the agile matchers decide.
        if (customId != null) {
            String label = getContext().getCustomFieldLabel(customId);
            // A missing label does not equal "Rank", so such a field is never a rank field.
            if (!Objects.equals(label, "Rank")) {
                return false;
            }
        }
        return JiraFieldSchemaMatchers.isAgileField(fieldSchema, "gh-global-rank")
                || JiraFieldSchemaMatchers.isAgileField(fieldSchema, "gh-lexo-rank");
    }

}
