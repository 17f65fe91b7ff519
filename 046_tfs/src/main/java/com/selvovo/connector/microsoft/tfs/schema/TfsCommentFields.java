/*
 * Builders for comment fields that map TFS work item fields: the revision as id, the history as
 * content, the created date and the changed-by person as creator. Each call returns a new builder,
 * so callers can add constraints before create.
 */
package com.selvovo.connector.microsoft.tfs.schema;

import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.microsoft.tfs.richtext.TfsHtmlMarkupLanguageProvider;

final class TfsCommentFields {

    /**
     * The revision number serves as the comment id and is read-only.
     */
    static StringFieldBuilder id() {
        return Fields.newStringField().identity("System.Rev").readOnly().required()
                .mapsTo(CommentFields.ID);
    }

    /**
     * The TFS HTML media type sends the content through the restricted TFS HTML language.
     */
    static RichTextFieldBuilder content() {
        return Fields.newRichTextField().identity("System.History").mapsTo(CommentFields.CONTENT)
                .mediaType(TfsHtmlMarkupLanguageProvider.MEDIA_TYPE_TFS_HTML).required();
    }

    static DateTimeFieldBuilder created() {
        return Fields.newDateTimeField().identity("System.CreatedDate").mapsTo(CommentFields.CREATED)
                .readOnly().required();
    }

    /**
     * Neither read-only nor required, so the creation schema can offer it when impersonation is
     * supported.
     */
    static DefaultFieldBuilder<PersonHandle> creator() {
        return Fields.newPersonHandleField().identity("System.ChangedBy")
                .mapsTo(CommentFields.CREATOR);
    }

    /**
     * Maps to the shared collection template; it is required and read-only.
     */
    static ValueWithLabelFieldBuilder collection() {
        return Fields.newValueWithLabelField().mapsTo(TfsFieldTemplates.COLLECTION).required().readOnly();
    }

    private TfsCommentFields() {

    }

}
