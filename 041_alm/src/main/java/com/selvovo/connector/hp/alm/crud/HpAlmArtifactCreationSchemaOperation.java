/*
 * Builds the field list offered when creating an artifact of the scope's type. It fetches the
 * CREATION schema from ALM through HpAlmSchemaFetcher, which may block on REST calls. When the
 * repository supports comments, the list is passed through the comment strategy. The status field
 * is removed for "test-instance", and revision and modified are removed for every type.
 */
package com.selvovo.connector.hp.alm.crud;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.hp.alm.comments.HpAlmCommentStrategies;

import java.util.List;

import javax.inject.Inject;

public class HpAlmArtifactCreationSchemaOperation extends DefineArtifactCreationSchemaOperation {

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private RepositoryStateProvider stateProvider;

	@Inject
	private ArtifactService service;

	@Inject
	private Conversions conversions;

	@Override
	@Blocking
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {

		List<Field<?>> allFields = new HpAlmSchemaFetcher(client, stateProvider).fetchSchema(scope,
				HpAlmSchemaFetcher.SchemaType.CREATION);

		// Comment fields are applied only for repositories that support comments; otherwise the
		// fetched schema is used unchanged.
		if (HpAlmCommentStrategies.supportsComments(repository)) {
			allFields = HpAlmCommentStrategies.create(repository, service, conversions)
					.applyCommentsToArtifactCreationSchema(allFields, scope);
		}
		// Only the "test-instance" type loses its status field. removeIf changes allFields in
		// place.
		if ("test-instance"
				.equals(scope.getAttributeChecked(ArtifactFields.TYPE).getId())) {
			allFields.removeIf(FieldPredicates.fieldTemplate(ArtifactFields.STATUS));
		}

		// Revision and modified are filtered out for all types, and the result is built as a new
		// list.
		return FieldIterable.from(allFields) //
				.filter(FieldPredicates.not(FieldPredicates.fieldTemplate(ArtifactFields.REVISION))) //
				.filter(FieldPredicates.not(FieldPredicates.fieldTemplate(ArtifactFields.MODIFIED))) //
				.toList();
	}

}
