/*
 * Maps a JIRA comments container to a list of Comment objects. apply builds each comment from a
 * fresh empty builder taken from the shared CommentBuilder. createComment copies the id and
 * creation date and wraps the body as RichText with the Confluence markup setting. It also
 * converts the author through JiraPersonConverter. A null container yields null, not an empty
 * list.
 */
package com.selvovo.connector.atlassian.jira.model.transform;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.model.JiraComment;
import com.selvovo.connector.atlassian.jira.model.JiraComments;
import com.selvovo.connector.atlassian.jira.model.JiraPerson;
import com.selvovo.connector.atlassian.jira.schema.JiraCommentSchema;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class JiraCommentConverter {

	private final CommentBuilder commentBuilder;
	private final JiraPersonConverter personConverter;

	public JiraCommentConverter(CommentBuilder commentBuilder, JiraPersonConverter personConverter) {
		this.commentBuilder = Preconditions.checkNotNull(commentBuilder);
		this.personConverter = Preconditions.checkNotNull(personConverter);
	}

	@Nullable
	public List<Comment> apply(@Nullable JiraComments jiraComments) {
		// Null in gives null out; a container with no comments gives an empty list.
		if (jiraComments == null) {
			return null;
		}
		List<Comment> comments = new ArrayList<Comment>();
		for (JiraComment jiraComment : jiraComments.getComments()) {
			// Every comment gets its own empty builder, so an attribute left unset here is not
			// taken from the previous comment.
			comments.add(createComment(commentBuilder.newEmptyBuilder(), jiraComment));
		}
		return comments;
	}

	private Comment createComment(CommentBuilder commentBuilder, JiraComment jiraComment) {
		commentBuilder.setAttribute(JiraCommentSchema.ID, jiraComment.getId());
		final String body = jiraComment.getBody();
		// When the body is null, CONTENT stays unset instead of being stored as empty rich text.
		if (body != null) {
			commentBuilder.setAttribute(JiraCommentSchema.CONTENT,
					RichText.create(body, JiraConstants.RICH_TEXT_CONFLUENCE));
		}
		commentBuilder.setAttribute(JiraCommentSchema.CREATED, jiraComment.getCreated());

		JiraPerson author = jiraComment.getAuthor();
		// The author is passed to the converter without a null check.
		commentBuilder.setAttribute(JiraCommentSchema.CREATOR, personConverter.toPerson(author));
		return commentBuilder.create();
	}
}
