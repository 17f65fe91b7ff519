/*
 * Declares the one field needed to create a Rally comment: required rich text under identity
 * "Text", in the Rally HTML media type, capped at 32768 characters.
 */
package com.selvovo.connector.rally.schema;

import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentCreationSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.rally.RallyHtmlMarkupLanguageProvider;

public class RallyCommentCreationSchema extends DefineArtifactCommentCreationSchemaOperation {

    /**
     * The read-only content field of the comment schema uses the same identity, media type and
     * limit.
     */
    public static final Field<RichText> CONTENT = Fields.newRichTextField().identity("Text")
            .mapsTo(CommentFields.CONTENT).mediaType(RallyHtmlMarkupLanguageProvider.MEDIA_TYPE_RALLY_HTML)
            .maxLength(32768).required().create();

}
