/*
 * Sets up the personal access token authentication method. It binds the token schema, then defers
 * to the shared base binding, and names the class that carries out authentication.
 */
package com.selvovo.connector.atlassian.jira.authentication.personal.access.token;

import com.selvovo.artifacts.authentication.spi.AuthenticatorOperationBinder;
import com.selvovo.connector.atlassian.jira.authentication.JiraAbstractAuthenticator;
import com.selvovo.connector.atlassian.jira.authentication.JiraAuthenticatorMethod;
import com.selvovo.connector.atlassian.jira.authentication.JiraSharedPerformAuthentication;

public class JiraPersonalAccessTokenAuthenticator extends JiraAbstractAuthenticator {

	protected JiraPersonalAccessTokenAuthenticator() {
		super(JiraAuthenticatorMethod.PERSONAL_ACCESS_TOKEN);
	}

	@Override
	protected void bindAuthentication(AuthenticatorOperationBinder binder) {
		// The token schema is bound before the base class applies its own bindings.
		binder.bindAuthenticationSchemaTo(JiraPersonalAccessTokenAuthenticationSchema.class);
		super.bindAuthentication(binder);
	}

	@Override
	protected Class<? extends JiraSharedPerformAuthentication> getPerformAuthenticationClass() {
		// Returns the class itself, not an instance.
		return JiraPersonalAccessTokenPerformAuthentication.class;
	}

}
