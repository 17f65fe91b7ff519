/*
 * Builds a MingleComment from a comment artifact, copying only its rich-text content string; as a
 * Guava Function it can be applied to whole collections of comments.
 */
package com.selvovo.connector.thoughtworks.mingle.convert;

import com.google.common.base.Function;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.thoughtworks.mingle.model.MingleComment;

import org.eclipse.jdt.annotation.Nullable;

public class ToMingleCommentConverter implements Function<Comment, MingleComment> {

    @Override
    @Nullable
    public MingleComment apply(@Nullable Comment input) {
        if (input == null) {
            return null;
        }
        RichText content = input.getAttribute(CommentFields.CONTENT);
        // A null comment, or one with missing or empty content, gives null rather than an empty
        // MingleComment, so null marks a comment with nothing to send.
        if (content == null || content.isEmpty()) {
            return null;
        }

        MingleComment result = new MingleComment();
        result.setContent(content.getContent());
        return result;
    }
}
