/*
 * Defines the artifact creation schema by handing the work item client of the current project
 * collection to TfsSchemaBuilder in creation mode.
 */
package com.selvovo.connector.microsoft.tfs.schema;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;

import java.util.List;

import javax.inject.Inject;

public class TfsArtifactCreationSchema extends DefineArtifactCreationSchemaOperation {

	@Inject
	TfsTeamProjectCollectionProvider tfs;

	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {

		// A new builder and a new client lookup are made on every call. Nothing is cached in this
		// class.
		return new TfsSchemaBuilder(TfsSchemaBuilder.TfsSchemaType.CREATION_SCHEMA, tfs.get().getWorkItemClient())
				.buildFieldsForScope(scope);
	}

}
