/*
 * Defines the creation schema for test plans, used only when TfsTestPlanTypePredicate accepts. For
 * each scope it builds a new TfsTestPlanRestFields from the injected client and repository and
 * returns that handler's creation fields.
 */
package com.selvovo.connector.microsoft.tfs.schema.test;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestPlanTypePredicate;

import java.util.List;

import javax.inject.Inject;

@ConditionalOperation(TfsTestPlanTypePredicate.class)
public class TfsTestPlanArtifactCreationSchema extends DefineArtifactCreationSchemaOperation {

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
		// Each call runs the handler constructor's category lookup and then a REST request for the
		// work item field definitions.
		return new TfsTestPlanRestFields(client, repository, scope).getArtifactCreationSchemaFields();
	}

}
