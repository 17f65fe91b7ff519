/*
 * Builds a Comment from a TFS comment on one fresh builder. The collection is copied from the
 * owning entity, and the revision number becomes the comment id. Content, creation string and
 * creator then go through a conversion bound to that same builder.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsComment;
import com.selvovo.connector.microsoft.tfs.schema.TfsCommentSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class TfsRestCommentConverter implements ToEntityValueConverter<TfsComment, Comment> {

    @Inject
    private CommentBuilder commentBuilder;

    @Inject
    private Conversions conversions;

    @Override
    @Nullable
    public Comment toEntityValue(Entity entity, Field<Comment> field, TfsComment value) {
        CommentBuilder emptyCommentBuilder = commentBuilder.newEmptyBuilder();
        ToEntityValueConversion to = conversions.forEntity(emptyCommentBuilder);
        // The collection is set directly without conversion, because the entity already holds it
        // in the target field's form.
        emptyCommentBuilder.setAttribute(TfsFieldTemplates.COLLECTION,
                entity.getAttributeChecked(TfsFieldTemplates.COLLECTION));
        // The comment id is the revision rendered as text, so revision 3 gives id "3".
        emptyCommentBuilder.setAttribute(TfsCommentSchema.ID, String.valueOf(value.getRevision()));
        to.convert(value.getContent()).applyTo(TfsCommentSchema.CONTENT);
        // The raw creation string is handed over as is; turning it into the CREATED field's value
        // is up to the conversion.
        to.convert(value.getCreatedString()).applyTo(TfsCommentSchema.CREATED);

        to.convert(value.getCreator()).applyTo(TfsCommentSchema.CREATOR);

        return emptyCommentBuilder.create();
    }

}
