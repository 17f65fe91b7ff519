/*
 * Registers token authentication under a fixed ID and display name. It binds the schema declaring
 * the token field, the authentication step that stores the token, and the interceptor that sends
 * it as a bearer header.
 */
package com.selvovo.connector.github.issues.repository;

import com.selvovo.artifacts.authentication.spi.AbstractAuthenticator;
import com.selvovo.artifacts.authentication.spi.AuthenticatorOperationBinder;

public class GithubTokenAuthenticator extends AbstractAuthenticator {
    /**
     * GithubValidateRepositoryOperation compares authenticator IDs against this value.
     */
    public static final String GITHUB_TOKEN_AUTHENTICATOR_ID = "com.selvovo.connector.github.issues.authenticator.token";

    protected GithubTokenAuthenticator() {
        super(GITHUB_TOKEN_AUTHENTICATOR_ID, "Personal Access Token");
    }

    @Override
    protected void bindAuthentication(AuthenticatorOperationBinder binder) {
        binder.bindAuthenticationSchemaTo(GithubAuthenticationSchema.class);
        binder.bindAuthenticationTo(GithubAuthentication.class);
        binder.bindInterceptorTo(GithubAuthenticationInterceptor.class);
    }
}
