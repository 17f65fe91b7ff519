/*
 * Supplies the creation schema for test runs by building a TfsTestRunRestFields from the injected
 * REST client, repository and repository state provider, for the scope passed in, and returning
 * its creation field list. The ConditionalOperation annotation ties this operation to
 * TfsTestRunTypePredicate.
 */
package com.selvovo.connector.microsoft.tfs.schema.test;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestRunTypePredicate;

import java.util.List;

import javax.inject.Inject;

@ConditionalOperation(TfsTestRunTypePredicate.class)
public class TfsTestRunArtifactCreationSchema extends DefineArtifactCreationSchemaOperation {

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
		// A new field set is built on each call so that the given scope drives the lookup of the
		// plan's allowed type; the creation list carries writable owner and plan fields, unlike
		// the read-only ones given for existing runs.
		return new TfsTestRunRestFields(client, repository, scope, repositoryStateProvider)
				.getArtifactCreationSchemaFields();
	}
}
