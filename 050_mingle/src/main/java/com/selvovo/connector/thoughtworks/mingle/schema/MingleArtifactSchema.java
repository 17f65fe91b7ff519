/*
 * Defines the full card schema for a scope by fetching property definitions with the injected
 * client and building fields with isCreation false, so the lifecycle fields are included; the
 * method is annotated @Blocking and makes a server request.
 */
package com.selvovo.connector.thoughtworks.mingle.schema;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaOperation;

import java.util.List;

import javax.inject.Inject;

public class MingleArtifactSchema extends DefineArtifactSchemaOperation {

	@Inject
	private RestClient client;

	@Override
	@Blocking
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
		return new MingleArtifactSchemaRetriever(client, scope, false).retrieveFields();
	}
}
