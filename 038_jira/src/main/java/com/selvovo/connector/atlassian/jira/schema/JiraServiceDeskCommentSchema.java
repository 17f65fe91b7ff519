/*
 * Describes the fields of an existing service desk comment as read from Jira: id, creation time,
 * creator, rich-text content and the private flag. Each is mapped to the matching standard comment
 * field and marked read-only. The definitions apply only when the JiraIsServiceDeskType condition
 * holds.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentSchemaOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.condition.JiraIsServiceDeskType;

import java.util.Date;

@ConditionalOperation(JiraIsServiceDeskType.class)
  public class JiraServiceDeskCommentSchema extends DefineArtifactCommentSchemaOperation {
    public static final Field<String> ID = Fields.newStringField()
        .mapsTo(CommentFields.ID)
        .identity("id")
        .readOnly()
        .create();

    public static final Field<Date> CREATED = Fields.newDateTimeField()
        .mapsTo(CommentFields.CREATED)
        .identity("created")
        .readOnly()
        .create();

    public static final Field<PersonHandle> CREATOR = Fields.newPersonHandleField()
        .mapsTo(CommentFields.CREATOR)
        .identity("creator")
        .readOnly()
        .create();

    /**
     * The media type matches the content field in JiraServiceDeskCommentCreationSchema, so content
     * written there reads back under the same rich text type.
     */
    public static final Field<RichText> CONTENT = Fields.newRichTextField()
        .mapsTo(CommentFields.CONTENT)
        .identity("content")
        .mediaType(JiraConstants.RICH_TEXT_CONFLUENCE)
        .readOnly()
        .create();
  
    /**
     * Unlike the other fields here, PRIVATE sets no identity and relies on its mapping alone.
     */
    public static final Field<Boolean> PRIVATE = Fields.newBooleanField()
        .mapsTo(CommentFields.PRIVATE)
        .readOnly()
        .create();
}
