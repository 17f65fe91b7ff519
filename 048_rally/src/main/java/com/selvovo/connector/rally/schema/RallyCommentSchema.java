/*
 * Declares the read-only fields reported for a Rally comment: object ID, post number, creation
 * time, author and HTML content. The two public string constants are the identities of POST_NUMBER
 * and CONTENT, so other code can use those names without the fields.
 */
package com.selvovo.connector.rally.schema;

import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentSchemaOperation;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.rally.RallyHtmlMarkupLanguageProvider;

import java.util.Date;

public class RallyCommentSchema extends DefineArtifactCommentSchemaOperation {

    public static final String ELEMENT_NAME_POST_NUMBER = "PostNumber";
    public static final String ELEMENT_NAME_TEXT = "Text";

    /**
     * Maps to the COMMENT_ID template but is exposed under identity "id".
     */
    public static final Field<Long> ID = Fields.newLongField().mapsTo(RallyFieldTemplates.COMMENT_ID).identity("id")
            .readOnly().create();

    /**
     * Has no mapsTo, so it matches no shared template; minValue(0L) rejects negative numbers.
     */
    public static final Field<Long> POST_NUMBER = Fields.newLongField().identity(ELEMENT_NAME_POST_NUMBER)
            .label("Post Number").readOnly().minValue(0L).create();

    public static final Field<Date> CREATED = Fields.newDateTimeField().identity("CreationDate")
            .mapsTo(CommentFields.CREATED).readOnly().create();

    public static final Field<PersonHandle> CREATOR = Fields.newPersonHandleField().identity("User")
            .mapsTo(CommentFields.CREATOR).readOnly().create();
    /**
     * Matches the creation field in identity, media type and limit, but is read-only and not
     * required.
     */
    public static final Field<RichText> CONTENT = Fields.newRichTextField().identity(ELEMENT_NAME_TEXT)
            .mapsTo(CommentFields.CONTENT).mediaType(RallyHtmlMarkupLanguageProvider.MEDIA_TYPE_RALLY_HTML)
            .maxLength(32768).readOnly().create();

}
