/*
 * Supplies the full work item field list for a scope by asking PolarionSchemaRetriever for its
 * fields with the flag set to false. It uses the injected SOAP client and authentication state
 * and, unlike the creation schema, removes nothing.
 */
package com.selvovo.connector.polarion.alm.schema;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;

import java.util.List;

import javax.inject.Inject;

public class PolarionArtifactSchema extends DefineArtifactSchemaOperation {
    @Inject
    private SoapClient client;

    @Inject
    private AuthenticationStateProvider stateProvider;

    @Override
    protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
        return new PolarionSchemaRetriever(client, stateProvider, scope).retrieveFields(false);
    }

}
