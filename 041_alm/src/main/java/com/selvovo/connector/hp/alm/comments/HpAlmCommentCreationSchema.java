/*
 * Supplies the comment creation schema for ALM artifacts by building a comment strategy from the
 * injected repository, service and conversions and asking it for the schema.
 */
package com.selvovo.connector.hp.alm.comments;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentCreationSchemaOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.Comment;

import java.util.List;

import javax.inject.Inject;

public class HpAlmCommentCreationSchema extends DefineArtifactCommentCreationSchemaOperation {

	@Inject
	private ArtifactRepository repository;

	@Inject
	private ArtifactService service;

	@Inject
	private Conversions conversions;

	@Override
	@Blocking
	protected List<Field<?>> defineSchema(ArtifactSchemaScope context, Field<List<Comment>> commentsField) {
		// context and commentsField are not used, and a fresh strategy is created on each call.
		return HpAlmCommentStrategies.create(repository, service, conversions).defineCommentCreationSchema();
	}
}
