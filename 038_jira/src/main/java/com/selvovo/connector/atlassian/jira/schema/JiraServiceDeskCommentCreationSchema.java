/*
 * Supplies the fields for creating a comment on a service desk artifact: a required rich-text
 * content field and a private flag. The content field is rebuilt on every call so a size limit
 * read from repository state can be applied to it. The operation is active only when the
 * JiraIsServiceDeskType condition holds.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentCreationSchemaOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.condition.JiraIsServiceDeskType;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;

import java.util.List;

import javax.inject.Inject;

@ConditionalOperation(JiraIsServiceDeskType.class)
  public class JiraServiceDeskCommentCreationSchema extends DefineArtifactCommentCreationSchemaOperation {

    /**
     * A fresh builder is returned on each call, so maxLength set for one schema never carries over
     * into another.
     */
    private static RichTextFieldBuilder contentFieldBuilder() {
        return Fields.newRichTextField()
            .mapsTo(CommentFields.CONTENT)
            .mediaType(JiraConstants.RICH_TEXT_CONFLUENCE)
            .identity("content")
            .required();
    }
    
    /**
     * PRIVATE is shared and not required, so a comment may omit the flag.
     */
    private static final Field<Boolean> PRIVATE = Fields.newBooleanField()
        .mapsTo(CommentFields.PRIVATE)
        .create();
    
    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Override
    protected List<Field<?>> defineSchema(ArtifactSchemaScope context, Field<List<Comment>> field) {
        // The size limit is read from repository state on every call. The stored value is expected
        // to be a Long.
        Long maximumSize = repositoryStateProvider.get().get(JiraRepositoryStateKeys.TEXT_SIZE_LIMIT);
        RichTextFieldBuilder contentFieldBuilder = contentFieldBuilder();
        // Long.MAX_VALUE means no limit, and the field is left without maxLength. For example, a
        // stored limit of 32767 becomes maxLength(32767).
        if (maximumSize < Long.MAX_VALUE) {
            contentFieldBuilder.maxLength(maximumSize.intValue());
        }

        // The list is immutable, and content comes before the private flag.
        return ImmutableList.of(contentFieldBuilder.create(), PRIVATE);
    }

}
