/*
 * Writes each comment held in an entity's comment-list field as a numbered Mylyn comment attribute
 * under a root attribute. When the field is writable, it also adds the new-comment attribute. Each
 * comment gets its number from TaskCommentMapper and its fields from EntityMarshaller, and is then
 * linked to its text attribute. The new-comment attribute's media type comes from the content
 * field of a CommentBuilder, which needs an ArtifactWorkingCopy derived from the entity.
 */
package com.selvovo.internal.artifacts.bridge.mapping;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.RichTextFieldConstraints;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.RichText;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskCommentMapper;

public class CommentsMarshaller {

    private final Field<List<Comment>> field;
    private final Entity entity;
    private final ArtifactService artifactService;

    public CommentsMarshaller(Entity entity, Field<List<Comment>> field, ArtifactService artifactService) {
        this.entity = Preconditions.checkNotNull(entity);
        this.field = Preconditions.checkNotNull(field);
        this.artifactService = Preconditions.checkNotNull(artifactService);
    }

    /**
     * Marshal comments onto root attribute.
     * 
     * @param root
     */
    public void apply(TaskAttribute root) {
        // counting starts at 1, not zero.
        int commentNumber = 1;
        for (Comment comment : entity.getAttributeChecked(field)) {
            marshalComment(root, commentNumber, comment);
            ++commentNumber;
        }
        // Runs even when there are no comments, so a writable field still gets the new-comment
        // attribute.
        createNewCommentAttribute(root);
    }

    /**
     * Create the new-comment attribute if the comments field is writable
     * 
     * @param root
     */
    private void createNewCommentAttribute(TaskAttribute root) {
        if (!field.isReadOnly()) {
            TaskAttribute newCommentAttribute = root.createMappedAttribute(TaskAttribute.COMMENT_NEW);
            // The media type written below is the type of the content field's MEDIA_TYPE_RANGE
            // constraint, taken from the builder's comment schema.
            newCommentAttribute.getMetaData().setType(TaskAttribute.TYPE_LONG_RICH_TEXT);
            final CommentBuilder commentBuilder = artifactService.newCommentBuilder(getWorkingCopy(), field);
            Field<RichText> contentField = commentBuilder.getSchema().getFieldChecked(CommentFields.CONTENT);
            MediaType mediaType = contentField.getConstraints().getConfiguration(RichTextFieldConstraints.MEDIA_TYPE_RANGE).getType();
            newCommentAttribute.getMetaData().putValue(TaskAttribute.META_ATTRIBUTE_MEDIA_TYPE, mediaType.toString());
        }
    }

    private ArtifactWorkingCopy getWorkingCopy() {
        if (entity instanceof ArtifactWorkingCopy) {
            return (ArtifactWorkingCopy) entity;
        } else if (entity instanceof Artifact) {
            // A plain Artifact yields a new working copy on each call. Any entity that is neither
            // kind throws IllegalStateException naming its class.
            return ((Artifact) entity).createWorkingCopy();
        }

        throw new IllegalStateException(MessageFormat.format("Creating comments on a {0} is not supported.",
                entity.getClass().getSimpleName()));
    }

    private void marshalComment(TaskAttribute root, int commentNumber, Comment comment) {
        // Here the attribute suffix and the Mylyn comment number are the same 1-based value. For
        // example, the second comment is task.common.comment-2 with number 2.
        TaskAttribute attribute = root.createAttribute("task.common.comment-" + commentNumber);
        TaskCommentMapper mapper = new TaskCommentMapper();
        mapper.setNumber(commentNumber);
        mapper.applyTo(attribute);

        new EntityMarshaller(comment, attribute, artifactService).apply();

        // EntityMarshaller must have created the COMMENT_TEXT attribute, because its ID is read
        // without a null check.
        TaskAttribute contentAttribute = attribute.getMappedAttribute(TaskAttribute.COMMENT_TEXT);
        attribute.getMetaData().putValue(TaskAttribute.META_ASSOCIATED_ATTRIBUTE_ID, contentAttribute.getId());
    }

}
