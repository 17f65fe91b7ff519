/*
 * Defines the fields of an existing artifact through SbmSchemaRetriever with the ARTIFACT schema
 * type, matching SbmArtifactCreationSchema in every input except that type. Each call builds a new
 * retriever from both clients, the scope's artifact type and project attributes, and the current
 * repository state, then returns whatever fields it retrieves.
 */
package com.selvovo.connector.serena.businessmanager.schema;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;

import java.util.List;

import javax.inject.Inject;

public class SbmArtifactSchema extends DefineArtifactSchemaOperation {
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
				provider.get(), SbmSchemaRetriever.SchemaType.ARTIFACT);

		return schemaRetriever.retrieveFields();
	}

}
