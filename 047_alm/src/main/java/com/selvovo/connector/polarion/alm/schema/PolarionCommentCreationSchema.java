/*
 * Returns the same two writable fields for every new comment, a plain-text body and an in-reply-to
 * id, whatever scope or comment field is passed.
 */
package com.selvovo.connector.polarion.alm.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentCreationSchemaOperation;
import com.selvovo.artifacts.types.Comment;

import java.util.List;

public class PolarionCommentCreationSchema extends DefineArtifactCommentCreationSchemaOperation {
    @Override
    protected List<Field<?>> defineSchema(ArtifactSchemaScope context, Field<List<Comment>> field) {
        // The in-reply-to field has no required flag, so a new comment may leave it empty.
        return ImmutableList.<Field<?>>of(PolarionCommentFields.BODY_CREATION, PolarionCommentFields.IN_REPLY_TO_CREATION);
    }
}
