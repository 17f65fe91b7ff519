/*
 * Wires up legacy basic login for Jira. It registers the username/password schema and the
 * Basic-header interceptor with the binder, then lets the shared base class finish binding. It
 * names JiraLegacyBasicAuthentication as the class that performs the login step.
 */
package com.selvovo.connector.atlassian.jira.authentication.legacy.basic;

import com.selvovo.artifacts.authentication.spi.AuthenticatorOperationBinder;
import com.selvovo.connector.atlassian.jira.authentication.JiraAbstractAuthenticator;
import com.selvovo.connector.atlassian.jira.authentication.JiraAuthenticatorMethod;
import com.selvovo.connector.atlassian.jira.authentication.JiraSharedPerformAuthentication;

/**
 * Implementation of Authenticator interface using legacy basic (username/password) authentication.
 */
public class JiraLegacyBasicAuthenticator extends JiraAbstractAuthenticator {

    /**
     * Creates a new authenticator that uses legacy basic authentication.
     */
    protected JiraLegacyBasicAuthenticator() {
        super(JiraAuthenticatorMethod.LEGACY_BASIC);
    }

    @Override
    protected void bindAuthentication(AuthenticatorOperationBinder binder) {
        binder.bindAuthenticationSchemaTo(JiraLegacyBasicAuthenticationSchema.class);
        binder.bindInterceptorTo(JiraLegacyBasicAuthenticationInterceptor.class);
        // This class's own bindings are made first, and the base class then adds its shared
        // bindings.
        super.bindAuthentication(binder);
    }

    @Override
    protected Class<? extends JiraSharedPerformAuthentication> getPerformAuthenticationClass() {
        // The returned class is the one that stores the username and password the interceptor
        // later reads.
        return JiraLegacyBasicAuthentication.class;
    }
}
