/*
 * REST client configuration built from an injected repository context and connector. The base URI
 * is the repository's normalized location, and the insecure-connection flag, proxy settings and
 * basic-auth credentials are copied from the repository. The repository's authenticator is then
 * looked up by id. Its interceptor is registered under each of the three roles it implements:
 * rest-call interceptor, authentication preference provider and certificate provider.
 */
package com.selvovo.internal.artifacts.rest;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.authentication.AuthenticationInterceptor;
import com.selvovo.artifacts.authentication.AuthenticationInterceptorContext;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.rest.AuthenticationPreferencesProvider;
import com.selvovo.artifacts.rest.RestCallInterceptor;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.X509CertificateProvider;

import java.util.List;

import javax.inject.Inject;

public class RepositoryRestClientConfiguration extends RestClientConfiguration {

    @Inject
    public RepositoryRestClientConfiguration(AuthenticationInterceptorContext authenticationInterceptorContext,
            ArtifactConnector artifactConnector) {

        // The null check sits inside the super call because that call must come first. A null
        // context fails here, with the given message, before anything else runs.
        super(Preconditions.checkNotNull(authenticationInterceptorContext, "Must provide a context").getArtifactRepository()
                .getNormalizedLocation());
        Preconditions.checkNotNull(artifactConnector, "Must provide a connector");

        ArtifactRepository artifactRepository = authenticationInterceptorContext.getArtifactRepository();
        setAllowInsecureConnections(artifactRepository.isInsecureConnectionAllowed());
        setProxySettings(artifactRepository.getProxySettings());
        setBasicAuthUsername(artifactRepository.getUsername());
        setBasicAuthPassword(artifactRepository.getPassword());
        addAuthenticatorInterceptor(authenticationInterceptorContext, artifactConnector);
    }

    private void addAuthenticatorInterceptor(AuthenticationInterceptorContext interceptorContext,
            ArtifactConnector connector) {

        // The repository must have authentication settings, and the connector must return an
        // authenticator for this id, because both results are dereferenced directly.
        String authenticatorId = interceptorContext.getArtifactRepository().getAuthenticationSettings()
                .getAuthenticatorId();
        Authenticator authenticator = connector.getAuthenticatorById(authenticatorId);

        AuthenticationInterceptor authenticationInterceptor = authenticator
                .getInterceptor(interceptorContext);
        // The three checks are independent. An interceptor implementing several interfaces fills
        // several roles, and one implementing none changes none of these settings here.
        if (authenticationInterceptor instanceof RestCallInterceptor) {
            addRestCallInterceptor((RestCallInterceptor) authenticationInterceptor);
        }
        if (authenticationInterceptor instanceof AuthenticationPreferencesProvider) {
            setAuthenticationPreferencesProvider((AuthenticationPreferencesProvider) authenticationInterceptor);
        }
        if (authenticationInterceptor instanceof X509CertificateProvider) {
            setX509CertificateProvider((X509CertificateProvider) authenticationInterceptor);
        }
    }

    /**
     * Returns the REST interceptors configured for this repository.
     * 
     * @return the interceptors.
     */
    @Override
    protected List<RestCallInterceptor> getRestCallInterceptors() {
        // Overriding the protected method in this class makes it callable from other classes of
        // this package when the static type is this class. The behaviour itself is unchanged.
        return super.getRestCallInterceptors();
    }
}
