/*
 * Defines the comment creation schema as one required rich-text content field in the
 * RICH_TEXT_CONFLUENCE media type. The field gets a maximum length taken from the repository's
 * text size limit unless that limit is Long.MAX_VALUE. The operation applies only where
 * JiraIsNonServiceDeskType holds.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentCreationSchemaOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.condition.JiraIsNonServiceDeskType;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;

import java.util.List;

import javax.inject.Inject;

@ConditionalOperation(JiraIsNonServiceDeskType.class)
public class JiraCommentCreationSchema extends DefineArtifactCommentCreationSchemaOperation {
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	/**
	 * A fresh builder per call keeps a maxLength set on one schema from carrying into the next.
	 */
	private static RichTextFieldBuilder contentFieldBuilder() {
		return Fields.newRichTextField().mapsTo(CommentFields.CONTENT).mediaType(JiraConstants.RICH_TEXT_CONFLUENCE)
				.identity("content").required();
	}

	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope context, Field<List<Comment>> field) {
		// The limit is read from repository state on every call and must be present, since it is
		// unboxed in the comparison below.
		Long maximumSize = repositoryStateProvider.get().get(JiraRepositoryStateKeys.TEXT_SIZE_LIMIT);
		RichTextFieldBuilder contentFieldBuilder = contentFieldBuilder();
		// Long.MAX_VALUE stands for no limit and leaves maxLength unset; any smaller value caps
		// the content length.
		if (maximumSize < Long.MAX_VALUE) {
			// intValue keeps only the low 32 bits, so a limit such as 32767 passes through
			// unchanged but limits above Integer.MAX_VALUE do not carry over as-is.
			contentFieldBuilder.maxLength(maximumSize.intValue());
		}
		return ImmutableList.of(contentFieldBuilder.create());
	}

}
