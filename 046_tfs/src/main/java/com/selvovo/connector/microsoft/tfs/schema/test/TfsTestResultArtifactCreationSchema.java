/*
 * Defines the creation schema for test results, used only when TfsTestResultTypePredicate accepts.
 * Besides the client and repository it injects a RepositoryStateProvider and passes it on to
 * TfsTestResultRestFields.
 */
package com.selvovo.connector.microsoft.tfs.schema.test;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestResultTypePredicate;

import java.util.List;

import javax.inject.Inject;

@ConditionalOperation(TfsTestResultTypePredicate.class)
public class TfsTestResultArtifactCreationSchema extends DefineArtifactCreationSchemaOperation {

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
		// A new handler is built for each scope, so it runs the base constructor's category lookup
		// on every call.
		return new TfsTestResultRestFields(client, repository, scope, repositoryStateProvider).getArtifactCreationSchemaFields();
	}

}
