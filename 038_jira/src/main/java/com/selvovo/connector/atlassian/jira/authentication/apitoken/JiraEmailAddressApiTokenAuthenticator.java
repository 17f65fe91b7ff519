/*
 * Registers the Jira Cloud email and API token method. The constructor tags the authenticator with
 * CLOUD_EMAIL_API_TOKEN. bindAuthentication binds this method's schema and then runs the
 * superclass bindings. getPerformAuthenticationClass returns the class that carries out the login.
 */
package com.selvovo.connector.atlassian.jira.authentication.apitoken;

import com.selvovo.artifacts.authentication.spi.AuthenticatorOperationBinder;
import com.selvovo.connector.atlassian.jira.authentication.JiraAbstractAuthenticator;
import com.selvovo.connector.atlassian.jira.authentication.JiraAuthenticatorMethod;
import com.selvovo.connector.atlassian.jira.authentication.JiraSharedPerformAuthentication;

/**
 * email address and api token sessions for Jira Cloud.
 */
public class JiraEmailAddressApiTokenAuthenticator extends JiraAbstractAuthenticator {

	protected JiraEmailAddressApiTokenAuthenticator() {
		super(JiraAuthenticatorMethod.CLOUD_EMAIL_API_TOKEN);
	}

	@Override
	protected void bindAuthentication(AuthenticatorOperationBinder binder) {
		// The schema is bound before the superclass bindings run.
		binder.bindAuthenticationSchemaTo(JiraEmailAddressApiTokenAuthenticationSchema.class);
		super.bindAuthentication(binder);
	}

	@Override
	protected Class<? extends JiraSharedPerformAuthentication> getPerformAuthenticationClass() {
		return JiraEmailAddressApiTokenPerformAuthentication.class;
	}
}
