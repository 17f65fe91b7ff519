/*
 * Defines the schema offered when an RTC artifact is created. It asks an RtcSchemaRetriever
 * configured for creation for the fields of the scope, using the injected REST client, repository
 * and state provider. It then keeps only the fields that RtcCreationFieldsPredicate accepts.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;

import java.util.List;

import javax.inject.Inject;

public class RtcArtifactCreationSchema extends DefineArtifactCreationSchemaOperation {

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	@Blocking
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
		List<Field<?>> fields = RtcSchemaRetriever.forCreationSchema(client, repositoryStateProvider)
				.getSchemaForScope(scope, repository);
		// remove fields that cannot be set when creating an artifact
		fields = FluentIterable.from(fields).filter(new RtcCreationFieldsPredicate()).toList();
		// FluentIterable.toList yields an immutable Guava list, so callers cannot add fields to
		// the result.
		return fields;
	}
}
