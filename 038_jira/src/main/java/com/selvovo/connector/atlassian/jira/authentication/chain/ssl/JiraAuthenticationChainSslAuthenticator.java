/*
 * Registers the two-way SSL method under CHAIN_SSL. bindAuthentication binds the certificate
 * schema and the interceptor that supplies the certificate and attaches session cookies, and only
 * then runs the superclass bindings. The login itself is done by
 * JiraAuthenticationChainSslPerformAuthentication.
 */
package com.selvovo.connector.atlassian.jira.authentication.chain.ssl;

import com.selvovo.artifacts.authentication.spi.AuthenticatorOperationBinder;
import com.selvovo.connector.atlassian.jira.authentication.JiraAbstractAuthenticator;
import com.selvovo.connector.atlassian.jira.authentication.JiraAuthenticatorMethod;
import com.selvovo.connector.atlassian.jira.authentication.JiraSharedPerformAuthentication;

/**
 * Authenticator for Jira over two-way ssl (useful behind authentication proxies).
 */
public class JiraAuthenticationChainSslAuthenticator extends JiraAbstractAuthenticator {
	protected JiraAuthenticationChainSslAuthenticator() {
		super(JiraAuthenticatorMethod.CHAIN_SSL);

	}

	@Override
	protected void bindAuthentication(AuthenticatorOperationBinder binder) {
		binder.bindAuthenticationSchemaTo(JiraAuthenticationChainSslAuthenticationSchema.class);
		// The bound interceptor type adds the stored session cookies to requests and provides the
		// client certificate.
		binder.bindInterceptorTo(JiraAuthenticationChainX509CertificateProviderInterceptor.class);
		super.bindAuthentication(binder);
	}

	@Override
	protected Class<? extends JiraSharedPerformAuthentication> getPerformAuthenticationClass() {
		return JiraAuthenticationChainSslPerformAuthentication.class;
	}
}
