package com.selvovo.connector.atlassian.jira.schema.transform;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.model.JiraServerIssueType;
import com.selvovo.connector.atlassian.jira.model.transform.JiraSchemaBuilder;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Callers first check canHandleField and then call getFieldBuilder, which may still return null.
 */
public abstract class JiraFieldConverter {

    private final JiraConverterContext context;
    private final JiraIgnoreFieldsStrategy ignoreStrategy;

    JiraFieldConverter(JiraConverterContext context) {
        this.context = context;
        this.ignoreStrategy = new JiraIgnoreFieldsStrategy(context);
    }

    /**
     * Get a field builder for the provided field schema, or <code>null</code> if this converter could
     * not handle it.
     */
    public abstract @Nullable FieldBuilder<?, ?> getFieldBuilder(JiraFieldSchema fieldSchema);

    /**
     * If the context has no issue type, this returns false.
     */
    protected boolean isSubTask() {
        JiraServerIssueType issueType = context.getIssueType();
        return issueType != null && issueType.isSubTask();
    }

    protected boolean isEpic() {
        JiraServerIssueType issueType = context.getIssueType();
        return issueType != null && issueType.isEpic();
    }

    /**
     * The ignore strategy is checked before canHandle, so subclasses never see fields it ignores.
     */
    protected boolean canHandleField(JiraFieldSchema fieldSchema) {
        if (ignoreStrategy.shouldIgnore(fieldSchema)) {
            return false;
        }

        return canHandle(fieldSchema);
    }

    protected abstract boolean canHandle(JiraFieldSchema fieldSchema);

    protected JiraConverterContext getContext() {
        return context;
    }

    /**
     * A custom field ID may be associated with more than one field template, and such duplicates conflict because
     * only one can be set.
     * <p>
     * This convenience method sets the field template and maps the builder to it only if the template is not a
     * duplicate for the field's custom ID.
     * 
     * @param builder A FieldBuilder to map to the fieldTemplate if not a duplicate
     * @param fieldTemplate The FieldTemplate to set
     * @param fieldSchema The schema of the field, providing the custom field ID
     */
    @VisibleForTesting
    protected <T> void setFieldTemplateIgnoringDuplicateCustomIds(FieldBuilder<T, ?> builder,
            FieldTemplate<T> fieldTemplate, JiraFieldSchema fieldSchema) {
        String customId = fieldSchema.getCustomId();
        // The template is recorded in the context before the builder maps to it. When it is a
        // duplicate, neither step happens and the builder stays unmapped.
        if (!context.hasDuplicateTemplate(fieldTemplate, customId)) {
            context.setFieldTemplate(fieldTemplate, customId);
            builder.mapsTo(fieldTemplate);
        }
    }

    /**
     * getSchemaType must not be null here, because equals is called on it directly.
     */
    protected boolean isQueryLanguageSchema() {
        return getContext().getSchemaType().equals(JiraSchemaBuilder.JiraSchemaType.QUERY_LANGUAGE_SCHEMA);
    }

    protected boolean isTransitionSchema() {
        return getContext().getSchemaType().equals(JiraSchemaBuilder.JiraSchemaType.TRANSITION_SCHEMA);
    }
}
