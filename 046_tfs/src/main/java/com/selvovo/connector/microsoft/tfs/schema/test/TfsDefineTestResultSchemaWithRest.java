/*
 * Supplies the test result artifact schema when the test-result type predicate holds, handing the
 * injected REST client, repository and repository state to a TfsTestResultRestFields built per
 * call and returning its artifact schema fields.
 */
package com.selvovo.connector.microsoft.tfs.schema.test;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestResultTypePredicate;

import java.util.List;

import javax.inject.Inject;

@ConditionalOperation(TfsTestResultTypePredicate.class)
public class TfsDefineTestResultSchemaWithRest extends DefineArtifactSchemaOperation {
	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
		// A new helper is built for each requested scope, so no field list is kept between calls.
		return new TfsTestResultRestFields(client, repository, scope, repositoryStateProvider).getArtifactSchemaFields();
	}
}
