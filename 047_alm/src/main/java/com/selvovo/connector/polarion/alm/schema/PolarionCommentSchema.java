/*
 * Returns the fixed read schema for comments, regardless of the scope or comment field passed in.
 */
package com.selvovo.connector.polarion.alm.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentSchemaOperation;
import com.selvovo.artifacts.types.Comment;

import java.util.List;

public class PolarionCommentSchema extends DefineArtifactCommentSchemaOperation {

    @Override
    protected List<Field<?>> defineSchema(ArtifactSchemaScope context, Field<List<Comment>> field) {
        // Five read-only fields in this order: id, creator, creation time, body and in-reply-to.
        return ImmutableList.<Field<?>>of(
                PolarionCommentFields.ID,
                PolarionCommentFields.CREATOR,
                PolarionCommentFields.CREATED_AT,
                PolarionCommentFields.BODY,
                PolarionCommentFields.IN_REPLY_TO);
    }

}
