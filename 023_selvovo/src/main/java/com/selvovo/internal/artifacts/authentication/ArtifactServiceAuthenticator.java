/*
 * Lets a connector's own artifact service authenticate a repository, registered under the
 * connector's kind. The schema it reports holds only the authenticator-id field, and
 * newDefaultAuthenticationSettings builds settings whose authenticator id is a given connector
 * kind, the value AuthenticatorProxy treats as the non-custom case.
 */
package com.selvovo.internal.artifacts.authentication;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.authentication.AuthenticationSchemaScope;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.authentication.spi.AbstractAuthenticator;
import com.selvovo.artifacts.authentication.spi.AuthenticatorOperationBinder;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.authentication.AuthenticationState;
import com.selvovo.artifacts.spi.schema.Schemas;
import com.selvovo.internal.artifacts.schema.AttributeHolder;
import com.selvovo.internal.artifacts.spi.DefaultArtifactService;

public class ArtifactServiceAuthenticator extends AbstractAuthenticator {

    private final ArtifactConnector connector;

    public ArtifactServiceAuthenticator(ArtifactConnector connector) {
        super(connector.getKind(), "Standard Authentication");
        this.connector = connector;
    }

    @Override
    protected void bindAuthentication(AuthenticatorOperationBinder binder) {
        // Intentionally empty
    }

    @Override
    public Schema getAuthenticationSchema(ArtifactRepository repository, AuthenticationSchemaScope scope) {
        // The repository and scope are ignored, so every call returns the same one-field schema
        // built from AUTHENTICATOR_ID.
        return Schemas.schemaWithFields(DefaultAuthenticationSettings.AUTHENTICATOR_ID);
    }

    @Override
    public AuthenticationState authenticate(ArtifactRepository repository) {
        // The cast requires the connector to return a DefaultArtifactService for this repository;
        // any other implementation fails here with a ClassCastException.
        DefaultArtifactService artifactService = (DefaultArtifactService) connector.getArtifactService(repository);
        return artifactService.authenticate();
    }

    /**
     * Pairs a one-field schema with an attribute holder that maps AUTHENTICATOR_ID to
     * connectorKind, so a kind of "x" gives settings whose authenticator id is "x".
     */
    public static AuthenticationSettings newDefaultAuthenticationSettings(String connectorKind) {
        // @formatter:off
        Schema schema = Schemas.schemaWithFields(DefaultAuthenticationSettings.AUTHENTICATOR_ID);
        AttributeHolder attributeHolder = new AttributeHolder();
        attributeHolder.put(DefaultAuthenticationSettings.AUTHENTICATOR_ID, connectorKind);
        // @formatter:on
        return new DefaultAuthenticationSettings(schema, attributeHolder);
    }

}
