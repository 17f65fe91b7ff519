/*
 * Supplies the creation schema for test suites by building a TfsTestSuiteRestFields from the
 * injected REST client, repository and repository state provider, for the scope passed in, and
 * returning its creation field list. The ConditionalOperation annotation ties this operation to
 * TfsTestSuiteTypePredicate.
 */
package com.selvovo.connector.microsoft.tfs.schema.test;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestSuiteTypePredicate;

import java.util.List;

import javax.inject.Inject;

@ConditionalOperation(TfsTestSuiteTypePredicate.class)
public class TfsTestSuiteArtifactCreationSchema extends DefineArtifactCreationSchemaOperation {

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
		// A new field set is built on each call, so the scope of that call is the one the suite
		// fields are defined for.
		return new TfsTestSuiteRestFields(client, repository, scope, repositoryStateProvider)
				.getArtifactCreationSchemaFields();
	}
}
