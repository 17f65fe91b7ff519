/*
 * Declares the fields a client fills in when adding a comment to an artifact. Here that is a
 * single plain-text content field.
 */
package com.selvovo.connector.thoughtworks.mingle.schema;

import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentCreationSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.RichText;

/**
 * Defines a schema to attach a comment to an artifact.
 */
public class MingleCommentCreationSchema extends
    DefineArtifactCommentCreationSchemaOperation {

    /**
     * Mapped to the shared comment content slot and not marked read-only, since it carries the
     * text being written.
     */
    public static final Field<RichText> COMMENT_CONTENT = Fields.newRichTextField()
            .mapsTo(CommentFields.CONTENT).mediaType(MediaType.TEXT_PLAIN)
            .create();

}
