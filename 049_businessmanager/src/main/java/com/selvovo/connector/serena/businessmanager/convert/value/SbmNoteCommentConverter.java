/*
 * Turns a model note into a comment entity, in one direction only. The note's id, title, body,
 * author and modification time are each converted by the conversions service and written into
 * fields of the injected comment builder, and create() then yields the finished comment. The body
 * goes to the standard comment content field, while the other four go to connector-specific
 * comment fields.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.connector.serena.businessmanager.model.Note;
import com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts Notes to Comments.
 */
public class SbmNoteCommentConverter implements ToEntityValueConverter<Note, Comment> {

    @Inject
    private Conversions conversions;

    @Inject
    private CommentBuilder builder;

    @Nullable
    @Override
    public Comment toEntityValue(Entity context, Field<Comment> path, Note note) {
        // The builder is both the target of every following write and the source of the result, so
        // all five applyTo calls must come before create().
        ToEntityValueConversion conversion = conversions.forEntity(builder);
        conversion.convert(note.getId()).applyTo(SbmFieldTemplates.COMMENT_ID);
        conversion.convert(note.getTitle()).applyTo(SbmFieldTemplates.COMMENT_TITLE);
        conversion.convert(note.getBody()).applyTo(CommentFields.CONTENT);
        conversion.convert(note.getAuthor()).applyTo(SbmFieldTemplates.COMMENT_AUTHOR);
        conversion.convert(note.getModificationDateTime()).applyTo(SbmFieldTemplates.COMMENT_CREATED_MODIFIED);
        return builder.create();
    }

}
