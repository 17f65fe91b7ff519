/*
 * Supplies the artifact creation schema for a scope. Each call builds a fresh
 * PpmSchemaDiscoveryHandler from the injected SOAP client and authentication state, then delegates
 * to it with the flag set to true.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;

import java.util.List;

import javax.inject.Inject;

public class PpmArtifactCreationSchemaOperation extends DefineArtifactCreationSchemaOperation {

	@Inject
	private SoapClient soapClient;

	@Inject
	protected AuthenticationStateProvider authState;

	/**
	 * Return the schema description for the given scope.
	 */
	@SuppressWarnings("rawtypes")
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
		PpmSchemaDiscoveryHandler schemaHandler = new PpmSchemaDiscoveryHandler(soapClient, authState);
		// The true flag is the only difference from PpmArtifactSchemaOperation, which passes false
		// to the same handler method.
		return schemaHandler.defineSchema(scope, true);
	}

}
