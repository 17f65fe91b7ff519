/*
 * Supplies the field list for creating an artifact: the injected SOAP client and authentication
 * state go into a fresh discovery handler, which builds the fields for the requested scope.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;

import java.util.List;

import javax.inject.Inject;

public class CaPpmArtifactCreationSchemaOperation extends DefineArtifactCreationSchemaOperation {

    @Inject
    private SoapClient soapClient;

    @Inject
    protected AuthenticationStateProvider authState;

    @Override
    protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
        // The handler is local to each call, so no discovery result is kept on this operation
        // between calls.
        CaPpmSchemaDiscoveryHandler schemaHandler = new CaPpmSchemaDiscoveryHandler(soapClient, authState);
        // The true flag is the only difference from the plain artifact schema operation, which
        // passes false.
        return schemaHandler.defineSchema(scope, true);
    }

}
