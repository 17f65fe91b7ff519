/*
 * Converts array-typed Jira fields for sprints and customer request types. canHandle accepts only
 * those two kinds, and only when the schema type is ARRAY. getFieldBuilder builds a labelled
 * multi-value field for sprints and a single string field for the request type. Both are read-only
 * outside the query-language schema.
 */
package com.selvovo.connector.atlassian.jira.schema.transform;

import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelCollectionFieldBuilder;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.model.transform.JiraFieldSchemaType;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import org.eclipse.jdt.annotation.Nullable;

public class JiraMultiStringFieldConverter extends JiraFieldConverter {

    @Override
    public @Nullable FieldBuilder<?, ?> getFieldBuilder(JiraFieldSchema fieldSchema) {
        if (isSprintField(fieldSchema)) {
            // Sprint values are capped at 255 characters and marked with PROPERTY_IS_SPRINT_FIELD
            // set to true.
            ValueWithLabelCollectionFieldBuilder builder = Fields.newMultiValueWithLabelField()
                    .maxLength(255)
                    .property(JiraConstants.PROPERTY_IS_SPRINT_FIELD, true);
            
            // Only the query-language schema keeps the sprint field writable. Every other schema
            // makes it read-only before the template is applied.
            if (!isQueryLanguageSchema()) {
                builder.readOnly();
            }

            setFieldTemplateIgnoringDuplicateCustomIds(builder, JiraFieldTemplates.SPRINT, fieldSchema);

            return builder;
        } else if (isCustomerRequestTypeField(fieldSchema)) {
            // read-only except in the query language schema
            if (isQueryLanguageSchema()) {
                return Fields.newStringField();
            } else {
                return Fields.newStringField().readOnly();
            }
        }
        // Reached for any schema that is neither a sprint nor a customer request type field.
        return null;
    }

    JiraMultiStringFieldConverter(JiraConverterContext context) {
        super(context);
    }

    @Override
    public boolean canHandle(JiraFieldSchema fieldSchema) {
        // Requires both the ARRAY type and one of the two keys. A sprint key with another type id
        // is rejected here, even though getFieldBuilder alone would still build for it.
        boolean isArray = JiraFieldSchemaMatchers.isType(JiraFieldSchemaType.ARRAY, fieldSchema);

        return isArray && (isSprintField(fieldSchema) || isCustomerRequestTypeField(fieldSchema));
    }

    private boolean isSprintField(JiraFieldSchema fieldSchema) {
        // The agile key is taken from the SPRINT template's identity, so this match follows
        // whatever that template defines.
        return JiraFieldSchemaMatchers.isAgileField(fieldSchema, JiraFieldTemplates.SPRINT.getIdentity());
    }

    private boolean isCustomerRequestTypeField(JiraFieldSchema fieldSchema) {
        // Matches only the exact custom value com.atlassian.servicedesk:vp-origin.
        return JiraFieldSchemaMatchers.isServiceDeskField(fieldSchema, "vp-origin");
    }

}
