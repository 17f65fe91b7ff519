/*
 * Builds comment entities from a comment attribute's text; only reading is supported, and
 * serialize throws UnsupportedOperationException. deserialize gets a comment builder from the
 * artifact service for the context's working copy and comment-list field. It sets the content as
 * rich text and, when the schema has a creator field, sets the creator from the attribute's author
 * child. It then creates the comment. The context must carry a task attribute and an
 * ArtifactWorkingCopy entity, otherwise checkNotNull or checkState throws.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.RichTextFieldConstraints;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

public class CommentSerializer extends TaskAttributeValueSerializer<Comment> {

    @Override
    String serialize(Comment value, SerializationContext serializationContext) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    Comment deserialize(String value, SerializationContext serializationContext) {
        // The task attribute is checked first, so a missing attribute fails before a builder is
        // requested.
        TaskAttribute taskAttribute = Preconditions.checkNotNull(serializationContext.getTaskAttribute());
        CommentBuilder commentBuilder = getCommentBuilder(serializationContext);
        RichText content = createContent(value, commentBuilder);
        commentBuilder.setAttribute(CommentFields.CONTENT, content);
        // getField can return null when the comment schema has no creator. Content uses
        // getFieldChecked because it is required.
        Field<PersonHandle> creatorField = commentBuilder.getSchema().getField(CommentFields.CREATOR);

        if (creatorField != null) {
            // When the author child is absent, createPerson returns null and that null is set as
            // the creator.
            commentBuilder.setAttribute(CommentFields.CREATOR,
                    createPerson(taskAttribute, serializationContext, creatorField));
        }
        return commentBuilder.create();
    }

    private RichText createContent(String value, CommentBuilder commentBuilder) {
        Field<RichText> field = commentBuilder.getSchema().getFieldChecked(CommentFields.CONTENT);
        // Plain text is the default. A media-type constraint on the content field replaces it with
        // its configured type.
        MediaType mediaType = MediaType.TEXT_PLAIN;
        if (field.getConstraints().hasConstraint(RichTextFieldConstraints.MEDIA_TYPE_RANGE)) {
            mediaType = field.getConstraints().getConfiguration(RichTextFieldConstraints.MEDIA_TYPE_RANGE).getType();
        }
        return RichText.create(value, mediaType);
    }

    /**
     * The method is protected so subclasses can supply the builder differently.
     */
    protected CommentBuilder getCommentBuilder(SerializationContext serializationContext) {
        ArtifactService service = serializationContext.getArtifactService();
        Field<List<Comment>> field = getCommentField(serializationContext);
        Entity entity = serializationContext.getEntity();
        // Fails with "Comments are only supported on ArtifactWorkingCopy" when the context entity
        // is any other Entity.
        Preconditions.checkState(entity instanceof ArtifactWorkingCopy, "Comments are only supported on %s",
                ArtifactWorkingCopy.class.getSimpleName());
        return service.newCommentBuilder((ArtifactWorkingCopy) entity, field);
    }

    private @Nullable PersonHandle createPerson(TaskAttribute parentAttribute, SerializationContext context,
            Field<?> creatorField) {
        PersonSerializer personSerializer = new PersonSerializer();
        // Looks up the author as a child of the comment attribute using the standard Mylyn key.
        TaskAttribute authorAttribute = parentAttribute.getAttribute(TaskAttribute.COMMENT_AUTHOR);
        if (authorAttribute != null) {
            // A fresh context points at the creator field and the author attribute, so
            // PersonSerializer works on a person field rather than the comment list.
            SerializationContext personContext = new SerializationContext(context.getArtifactService(),
                    context.getEntity(), creatorField, authorAttribute);
            return personSerializer.deserialize(authorAttribute.getValue(), personContext);
        }
        return null;
    }

    private Field<List<Comment>> getCommentField(SerializationContext serializationContext) {
        // This is an unchecked cast, so the context field must be the comment-list field.
        return (Field<List<Comment>>) serializationContext.getField();
    }

    @Override
    public Class<Comment> getType() {
        return Comment.class;
    }

}
