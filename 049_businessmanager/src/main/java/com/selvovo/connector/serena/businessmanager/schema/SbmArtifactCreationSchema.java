/*
 * Defines the fields offered when creating an artifact by delegating to SbmSchemaRetriever with
 * the ARTIFACT_CREATION schema type. Each call builds a new retriever from the SOAP and REST
 * clients, the artifact type and project taken from the schema scope, and the current repository
 * state, then returns the fields it retrieves.
 */
package com.selvovo.connector.serena.businessmanager.schema;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;

import java.util.List;

import javax.inject.Inject;

public class SbmArtifactCreationSchema extends DefineArtifactCreationSchemaOperation {
	@Inject
	private SoapClient soapClient;
	@Inject
	private RestClient restClient;

	@Inject
	private RepositoryStateProvider provider;

	@Override
	@Blocking
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
		SbmSchemaRetriever schemaRetriever = new SbmSchemaRetriever(soapClient, restClient,
				scope.getAttributeChecked(ArtifactFields.TYPE), scope.getAttributeChecked(ArtifactFields.PROJECT),
				provider.get(), SbmSchemaRetriever.SchemaType.ARTIFACT_CREATION);

		return schemaRetriever.retrieveFields();
	}

}
