/*
 * Maps Jira's system comment field to a comments field. canHandle requires system field id
 * "comment" with a COMMENT or ARRAY type. getFieldBuilder ignores its argument and always returns
 * a new comments field, so it depends on canHandle having selected the field first.
 */
package com.selvovo.connector.atlassian.jira.schema.transform;

import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.model.transform.JiraFieldSchemaType;

import org.eclipse.jdt.annotation.Nullable;

public class JiraCommentFieldConverter extends JiraFieldConverter {

    @Override
    @Nullable
    public FieldBuilder<?, ?> getFieldBuilder(JiraFieldSchema fieldSchema) {
        return Fields.newCommentsField();
    }

    @Override
    public boolean canHandle(JiraFieldSchema fieldSchema) {
        return JiraFieldSchemaMatchers.isSystemField(fieldSchema, "comment") && isCommentType(fieldSchema);
    }

    protected boolean isCommentType(JiraFieldSchema fieldSchema) {
        // An ARRAY-typed comment field is accepted as well as the COMMENT type, so both schema
        // shapes map to the same comments field.
        boolean isPreJira7_1CommentType = JiraFieldSchemaMatchers.isType(JiraFieldSchemaType.ARRAY, fieldSchema);

        return JiraFieldSchemaMatchers.isType(JiraFieldSchemaType.COMMENT, fieldSchema) || isPreJira7_1CommentType;
    }

    JiraCommentFieldConverter(JiraConverterContext context) {
        super(context);
    }

}
