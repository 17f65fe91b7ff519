/*
 * Builds the field list offered when creating an artifact. It fetches the server's fields for the
 * scope, passes them through the comment strategy, and then drops the revision and modified
 * fields. The three injected fields must be populated before defineSchema runs, because it uses
 * them directly.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;
import com.selvovo.connector.hp.alm.comments.CommentStrategies;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class AlmArtifactCreationSchemaOperation extends DefineArtifactCreationSchemaOperation {

	@Inject
	private RestClient client;
	
	@Inject
	private ArtifactRepository repository;
	
	@Inject
	private ArtifactService service;
	
	@Override
	@Blocking
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
		// Passes true to the fetcher, whereas the general schema operation passes false for the
		// same scope.
		List<Field<?>> allFields = new AlmSchemaFetcher(client).fetchSchema(scope, true);
		
		allFields = CommentStrategies.create(repository, service.newPersonHandleBuilder()).applyCommentsToArtifactSchema(allFields, scope);
		
		// Remove fields that do not need to be set:
		return FluentIterable
			.from(allFields)
			.filter(new Predicate<Field<?>>() {
				@Override
				public boolean apply(@Nullable Field<?> input) {
					// Null entries are dropped along with revision and modified, and toList
					// returns an immutable list, so callers cannot append to the result.
					return (input != null)
						&& !ArtifactFields.REVISION.equals(input.getFieldTemplate())
						&& !ArtifactFields.MODIFIED.equals(input.getFieldTemplate());
				}
			})
			.toList();
	}
}
