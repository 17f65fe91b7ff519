/*
 * Registers the PPM connector with the framework under its kind string. It binds the capability,
 * repository-schema and handle-schema operations, repository validation, and the artifact-service
 * operation classes for authentication, schema, CRUD, field options, search and worklog schemas.
 * It also installs PpmSoapClientConfigurator. That configurator attaches PpmSoapResponseProcessor
 * to the SOAP client, so each response the base processor accepts is also checked by
 * PpmErrorHandler before a caller gets the payload.
 */
package com.selvovo.connector.ca.ppm;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.ArtifactConnectorOperationBinder;
import com.selvovo.artifacts.spi.ArtifactServiceOperationBinder;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.RepositoryServiceOperationBinder;
import com.selvovo.connector.ca.ppm.crud.PpmCreateArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.PpmDeleteArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.PpmRetrieveArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.PpmUpdateArtifactOperation;
import com.selvovo.connector.ca.ppm.options.PpmFieldOptionsBinder;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactCreationSchemaOperation;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactHandleSchemaOperation;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactSchemaOperation;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactSchemaScopeOperation;
import com.selvovo.connector.ca.ppm.search.PpmSearchArtifactOperationBinderOperation;
import com.selvovo.connector.ca.ppm.search.PpmSearchTypesOperation;
import com.selvovo.connector.ca.ppm.worklog.PpmWorklogCreationSchema;
import com.selvovo.connector.ca.ppm.worklog.PpmWorklogSchema;

import java.util.Set;

/**
 * The artifact connector for CA Project and Portfolio Management.
 * 
 */
public class PpmConnector extends AbstractArtifactConnector {

	/**
	 * Kind identifier handed to AbstractArtifactConnector; it equals the package name of this
	 * connector.
	 */
	private static final String KIND = "com.selvovo.connector.ca.ppm";

	public PpmConnector() {
		super(KIND);
	}

	@Override
	public void bindConnectorOperations(ArtifactConnectorOperationBinder operationBinder) {
		operationBinder.bindConnectorCapabilitiesTo(PpmArtifactServiceCapabilities.class);
		operationBinder.bindRepositorySchemaTo(PpmRepositorySchema.class);
		operationBinder.bindArtifactHandleSchemaTo(PpmArtifactHandleSchemaOperation.class);
	}

	@Override
	public void bindRepositoryServiceOperations(RepositoryServiceOperationBinder operationBinder) {
		// Validation reuses PpmAuthenticationOperation's static login, so validating a repository
		// makes a real login with its credentials.
		operationBinder.bindValidationTo(PpmValidateRepositoryOperation.class);
	}

	@Override
	public void bindArtifactServiceOperations(ArtifactServiceOperationBinder artifactBinder) {
		// PpmAuthenticationOperation stores the session ID as authentication state. Replies
		// containing "Not authenticated" or "No active session" are mapped by PpmErrorHandler to
		// AuthenticationStateExpiredException.
		artifactBinder.bindAuthenticationTo(PpmAuthenticationOperation.class);
		artifactBinder.bindArtifactSchemaScopeTo(PpmArtifactSchemaScopeOperation.class);
		artifactBinder.bindArtifactSchemaRetrievalTo(PpmArtifactSchemaOperation.class);
		artifactBinder.bindCreationSchemaTo(PpmArtifactCreationSchemaOperation.class);
		artifactBinder.bindArtifactCreationTo(PpmCreateArtifactOperation.class);
		artifactBinder.bindArtifactRetrievalTo(PpmRetrieveArtifactOperation.class);
		artifactBinder.bindArtifactUpdateTo(PpmUpdateArtifactOperation.class);
		artifactBinder.bindArtifactDeletionTo(PpmDeleteArtifactOperation.class);
		artifactBinder.bindListFieldOptionsTo(PpmFieldOptionsBinder.class);
		artifactBinder.bindListSearchTypesTo(PpmSearchTypesOperation.class);
		artifactBinder.bindSearchArtifactTo(PpmSearchArtifactOperationBinderOperation.class);
		artifactBinder.bindWorklogCreationSchemaTo(PpmWorklogCreationSchema.class);
		artifactBinder.bindWorklogSchemaTo(PpmWorklogSchema.class);
	}

	@Override
	protected Set<Class<? extends Configurator<?>>> getConfiguratorClasses() {
		// This is the only configurator. It sets PpmSoapResponseProcessor on the SOAP client
		// configuration, which is how PpmErrorHandler runs on responses.
		return ImmutableSet.<Class<? extends Configurator<?>>> of(PpmSoapClientConfigurator.class);
	}

	@Override
	public String getLabel() {
		return "CA Project and Portfolio Management";
	}

}
