/*
 * Defines the artifact schema for a scope by delegating to an RtcSchemaRetriever configured for
 * the full artifact schema, using the injected client, repository and state provider. Unlike the
 * creation schema, it filters out no fields.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;

import java.util.List;

import javax.inject.Inject;

public class RtcArtifactSchema extends DefineArtifactSchemaOperation {

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
		return RtcSchemaRetriever.forArtifactSchema(client, repositoryStateProvider).getSchemaForScope(scope,
				repository);
	}

}
