/*
 * Defines the fields offered when creating a card by fetching property definitions through the
 * injected client and building the schema with isCreation true, which leaves out the
 * card-lifecycle fields such as number, timestamps and comments.
 */
package com.selvovo.connector.thoughtworks.mingle.schema;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;

import java.util.List;

import javax.inject.Inject;

public class MingleArtifactCreationSchema extends DefineArtifactCreationSchemaOperation {

	@Inject
	private RestClient client;

	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
		return new MingleArtifactSchemaRetriever(client, scope, true).retrieveFields();
	}
}
