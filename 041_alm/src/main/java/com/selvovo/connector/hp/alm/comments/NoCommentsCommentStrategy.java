/*
 * Leaves ALM comments out of synchronization: the artifact schema comes back unchanged and
 * populateComments sets nothing. The comment-schema methods and the comment-list conversion throw
 * UnsupportedOperationException. Only the rich-text conversion does work, wrapping text in an
 * html/body envelope.
 */
package com.selvovo.connector.hp.alm.comments;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.hp.alm.model.AlmEntity;

import java.util.List;

public class NoCommentsCommentStrategy extends CommentStrategy {

	private final ArtifactRepository repository;

	NoCommentsCommentStrategy(ArtifactRepository repository) {
		this.repository = repository;
	}

	@Override
	public List<Field<?>> applyCommentsToArtifactSchema(List<Field<?>> artifactSchemaFields, ArtifactSchemaScope scope) {
		return artifactSchemaFields; // no change
	}

	@Override
	public void populateComments(ArtifactWorkingCopy workingCopy, AlmEntity entity, Field<List<Comment>> commentsField,
			CommentBuilder commentPrototype) {
		// none
	}

	@Override
	public List<Field<?>> defineCommentCreationSchema() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<Field<?>> defineCommentSchema() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String toAlmEntityFieldValue(Artifact artifact, Field<List<Comment>> field) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String toAlmEntityFieldValue(RichText richText) {
		// The parser reduces the input to its body content first, so only that content ends up
		// between the added html and body tags.
		String content = richText.getContent();
		return new StringBuilder("<html><body>").append(
				AlmCommentHtmlParser.on(repository, content).getBodyContent()).append("</body></html>").toString();
	}
}
