/*
 * Supplies the field list for a single comment by asking the repository's configured comment
 * strategy for it, passing along the injected repository, service and conversions.
 */
package com.selvovo.connector.hp.alm.comments;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentSchemaOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.Comment;

import java.util.List;

import javax.inject.Inject;

public class HpAlmCommentSchema extends DefineArtifactCommentSchemaOperation {

	@Inject
	private ArtifactRepository repository;
	@Inject
	private ArtifactService service;
	@Inject
	private Conversions conversions;

	@Override
	@Blocking
	protected List<Field<?>> defineSchema(ArtifactSchemaScope context, Field<List<Comment>> defaultField) {
		// The defaultField argument is ignored. If the repository has neither the lenient nor the
		// strict strategy selected, create throws instead of returning a schema.
		return HpAlmCommentStrategies.create(repository, service, conversions).defineCommentSchema();
	}

}
