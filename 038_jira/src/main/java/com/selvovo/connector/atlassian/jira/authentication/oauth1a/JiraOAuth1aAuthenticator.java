package com.selvovo.connector.atlassian.jira.authentication.oauth1a;

import com.selvovo.artifacts.authentication.spi.AuthenticatorOperationBinder;
import com.selvovo.connector.atlassian.jira.authentication.JiraAbstractAuthenticator;
import com.selvovo.connector.atlassian.jira.authentication.JiraAuthenticatorMethod;
import com.selvovo.connector.atlassian.jira.authentication.JiraSharedPerformAuthentication;

/**
 * Implementation of Authenticator interface specific for the Atlassian Jira 3-legged OAuth 1.0a authentication
 * protocol.
 */
public class JiraOAuth1aAuthenticator extends JiraAbstractAuthenticator {

    /**
     * Creates a new authenticator to connect to the Jira 3-legged OAuth 1.0a REST API.
     */
    protected JiraOAuth1aAuthenticator() {
        super(JiraAuthenticatorMethod.OAUTH_1);
    }

    @Override
    protected void bindAuthentication(AuthenticatorOperationBinder binder) {
        // Binds the OAuth schema and interceptor before the superclass adds the shared bindings.
        binder.bindAuthenticationSchemaTo(JiraOAuth1aAuthenticationSchema.class);
        binder.bindInterceptorTo(JiraOAuth1aAuthenticationInterceptor.class);
        super.bindAuthentication(binder);
    }

    @Override
    protected Class<? extends JiraSharedPerformAuthentication> getPerformAuthenticationClass() {
        // This class fills the consumer key, token, verifier and private key state that the bound
        // interceptor reads.
        return JiraOAuth1aPerformAuthentication.class;
    }

}
