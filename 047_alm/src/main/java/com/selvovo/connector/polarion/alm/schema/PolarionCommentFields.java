/*
 * Holds the shared comment field definitions used by both the comment read schema and the comment
 * creation schema. Body and in-reply-to each come in two variants with the same identity: a
 * writable one for creation and a read-only one for reading. Id, creator and creation time exist
 * only in read-only form.
 */
package com.selvovo.connector.polarion.alm.schema;

import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;

import java.util.Date;

public class PolarionCommentFields {

    /**
     * Id and creator are both required and read-only, so every comment read back is expected to
     * carry them.
     */
    public static final Field<String> ID = Fields.newStringField().mapsTo(CommentFields.ID).identity("id")
            .required().readOnly().create();
    public static final Field<String> IN_REPLY_TO = Fields.newStringField().mapsTo(CommentFields.IN_REPLY_TO)
            .identity("in_reply_to").readOnly().create();
    public static final Field<String> IN_REPLY_TO_CREATION = Fields.newStringField()
            .mapsTo(CommentFields.IN_REPLY_TO).identity("in_reply_to").create();
    public static final Field<PersonHandle> CREATOR = Fields.newPersonHandleField()
            .mapsTo(CommentFields.CREATOR).identity("author_id").required().readOnly()
            .create();
    /**
     * Both body variants use plain text rather than rich markup.
     */
    public static final Field<RichText> BODY_CREATION = Fields.newRichTextField()
            .mapsTo(CommentFields.CONTENT).identity("body").mediaType(MediaType.TEXT_PLAIN).create();
    public static final Field<RichText> BODY = Fields.newRichTextField().mapsTo(CommentFields.CONTENT)
            .identity("body").mediaType(MediaType.TEXT_PLAIN).readOnly().create();

    /**
     * The creation time has no writable variant, so a new comment cannot set it.
     */
    public static final Field<Date> CREATED_AT = Fields.newDateTimeField().mapsTo(CommentFields.CREATED)
            .identity("created_at").readOnly().create();

    /**
     * Prevents instantiation, since the class only holds constants.
     */
    private PolarionCommentFields() {
    }

}
