/*
 * Supplies the artifact field list for a scope by handing the injected SOAP client and
 * authentication state to a new discovery handler and returning its fields.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;

import java.util.List;

import javax.inject.Inject;

public class CaPpmArtifactSchemaOperation extends DefineArtifactSchemaOperation {

    @Inject
    private SoapClient soapClient;

    @Inject
    protected AuthenticationStateProvider authState;

    @Override
    protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
        // Both injected members must already be set when this runs, since the handler receives
        // them as they stand at call time.
        CaPpmSchemaDiscoveryHandler schemaHandler = new CaPpmSchemaDiscoveryHandler(soapClient, authState);
        // Passing false separates this from the creation schema operation, which asks the same
        // handler with true.
        return schemaHandler.defineSchema(scope, false);
    }
}
