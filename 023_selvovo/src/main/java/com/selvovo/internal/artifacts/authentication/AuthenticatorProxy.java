/*
 * Finds the authenticator named in a repository's authentication settings and decides whether
 * authentication should run. The authenticator is looked up once, at construction, through the
 * connector. The artifact service and the authenticator id are read again on each call.
 */
package com.selvovo.internal.artifacts.authentication;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.authentication.spi.AbstractAuthenticator;
import com.selvovo.artifacts.spi.authentication.AuthenticationState;
import com.selvovo.internal.artifacts.spi.DefaultArtifactService;

/**
 * Class to facilitate delegation to the most appropriate {@link Authenticator}
 */
public class AuthenticatorProxy {

    private final ArtifactConnector connector;
    private final ArtifactRepository repository;
    private final Authenticator authenticator;

    public AuthenticatorProxy(ArtifactConnector connector, ArtifactRepository repository) {
        this.connector = connector;
        this.repository = repository;
        // The id comes from the repository's settings, so those settings must be available when
        // the proxy is built.
        this.authenticator = connector.getAuthenticatorById(getAuthenticatorId());
    }

    public boolean shouldAuthenticate() {
        // Any id that differs from the connector kind counts as custom, and a custom id makes
        // authentication run even when the artifact service reports it cannot authenticate.
        boolean useCustomAuthenticator = !getAuthenticatorId().equals(connector.getKind());
        boolean connectorCanAuthenticate = getArtifactService().canAuthenticate();
        return useCustomAuthenticator || connectorCanAuthenticate;
    }

    public AuthenticationState authenticate() {
        // The cast requires the looked-up authenticator to extend AbstractAuthenticator.
        return ((AbstractAuthenticator) authenticator).authenticate(repository);
    }

    private DefaultArtifactService getArtifactService() {
        return (DefaultArtifactService) connector.getArtifactService(repository);
    }

    private String getAuthenticatorId() {
        return repository.getAuthenticationSettings().getAuthenticatorId();
    }

}
