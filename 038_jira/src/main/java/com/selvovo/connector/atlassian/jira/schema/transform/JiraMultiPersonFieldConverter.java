/*
 * Builds multi-person handle fields for watchers, service desk request participants and multi user
 * picker custom fields. canHandle accepts those three kinds. getFieldBuilder then applies the
 * matching field template to watchers and request participants, while user picker fields get a
 * builder with no template.
 */
package com.selvovo.connector.atlassian.jira.schema.transform;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.PersonHandleCollectionFieldBuilder;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import org.eclipse.jdt.annotation.Nullable;

public class JiraMultiPersonFieldConverter extends JiraFieldConverter {

    /**
     * Joined with the service desk namespace by isServiceDeskField, giving
     * com.atlassian.servicedesk:sd-request-participants.
     */
    @VisibleForTesting
    static final String REQUEST_PARTICIPANTS = "sd-request-participants";

    JiraMultiPersonFieldConverter(JiraConverterContext context) {
        super(context);
    }

    @Override
    public @Nullable FieldBuilder<?, ?> getFieldBuilder(JiraFieldSchema fieldSchema) {
        PersonHandleCollectionFieldBuilder builder = Fields.newMultiPersonHandleField();
        
        if (JiraFieldSchemaMatchers.isServiceDeskField(fieldSchema, REQUEST_PARTICIPANTS)) {
            setFieldTemplateIgnoringDuplicateCustomIds(builder, JiraFieldTemplates.REQUEST_PARTICIPANTS, fieldSchema);
            return builder;
        }
        else if (isWatchers(fieldSchema)) {
            setFieldTemplateIgnoringDuplicateCustomIds(builder, JiraFieldTemplates.WATCHERS, fieldSchema);
            return builder;
        }

        return builder;
    }

    @Override
    protected boolean canHandle(JiraFieldSchema fieldSchema) {
        return isWatchers(fieldSchema) || JiraFieldSchemaMatchers.isServiceDeskField(fieldSchema, REQUEST_PARTICIPANTS)
                || JiraFieldSchemaMatchers.isCustomField(fieldSchema, "multiuserpicker");
    }

    private boolean isWatchers(JiraFieldSchema fieldSchema) {
        // Watchers are recognised by the system id watches, not by a custom value.
        return JiraFieldSchemaMatchers.isSystemField(fieldSchema, "watches");
    }
}
