/*
 * Converts Jira Service Desk comments in both directions. Reading copies id, author, body, created
 * date and visibility into the injected comment builder through the shared conversion service,
 * converting each value to the type of its schema field, then creates the comment. Writing pulls
 * only content and privacy back out into a create request.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.connector.atlassian.jira.model.servicedesk.JiraServiceDeskComment;
import com.selvovo.connector.atlassian.jira.model.servicedesk.JiraServiceDeskCreateCommentRequest;
import com.selvovo.connector.atlassian.jira.schema.JiraServiceDeskCommentSchema;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

class JiraServiceDeskCommentConverter implements ToEntityValueConverter<JiraServiceDeskComment, Comment>,
        ToModelValueConverter<Comment, JiraServiceDeskCreateCommentRequest> {

    @Inject
    private CommentBuilder commentBuilder;

    @Inject
    private Conversions conversions;

    @Override
    public @Nullable Comment toEntityValue(Entity entity, Field<Comment> field, JiraServiceDeskComment jiraComment) {
        // The conversion writes into the injected builder itself, so create below returns whatever
        // the five applyTo calls set on it.
        ToEntityValueConversion forEntity = conversions.forEntity(commentBuilder);

        forEntity.convert(jiraComment.getId()).applyTo(JiraServiceDeskCommentSchema.ID);
        forEntity.convert(jiraComment.getAuthor()).applyTo(JiraServiceDeskCommentSchema.CREATOR);
        forEntity.convert(jiraComment.getBody()).applyTo(JiraServiceDeskCommentSchema.CONTENT);
        forEntity.convert(jiraComment.getCreated()).applyTo(JiraServiceDeskCommentSchema.CREATED);
        // Jira marks comments as public while the comment model marks them private, so the flag is
        // inverted: a public comment is stored with PRIVATE false.
        forEntity.convert(!jiraComment.getIsPublic()).applyTo(JiraServiceDeskCommentSchema.PRIVATE);

        return commentBuilder.create();
    }

    @Override
    public @Nullable JiraServiceDeskCreateCommentRequest toModelValue(Entity entity,
            Field<Comment> field,
            Comment value) {
        String content = conversions.forEntity(value).convertValueOf(CommentFields.CONTENT).to(String.class);
        Boolean isPrivate = conversions.forEntity(value).convertValueOf(CommentFields.PRIVATE).to(Boolean.class);
        // A comment with no privacy value is sent as public; PRIVATE true gives isPublic false.
        boolean isPublic = isPrivate == null ? true : !isPrivate;
        return new JiraServiceDeskCreateCommentRequest(content, isPublic);
    }
}
