/*
 * Supplies the fields used to create a comment by asking the comment strategy that the
 * repository's settings select.
 */
package com.selvovo.connector.hp.alm.comments;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentCreationSchemaOperation;
import com.selvovo.artifacts.types.Comment;

import java.util.List;

import javax.inject.Inject;

public class AlmCommentCreationSchema extends DefineArtifactCommentCreationSchemaOperation {

	@Inject
	private ArtifactRepository repository;
	@Inject
	private ArtifactService service;

	@Override
	@Blocking
	protected List<Field<?>> defineSchema(ArtifactSchemaScope context, Field<List<Comment>> fieldToReplace) {
		return CommentStrategies.create(repository, service.newPersonHandleBuilder()).defineCommentCreationSchema();
	}

}
