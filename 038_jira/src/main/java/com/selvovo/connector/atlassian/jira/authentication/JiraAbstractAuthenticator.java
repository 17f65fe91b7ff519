/*
 * Base for Jira authenticators: a subclass passes one JiraAuthenticatorMethod, whose id and label
 * go to the parent constructor, and names the perform-authentication class that bindAuthentication
 * binds.
 */
package com.selvovo.connector.atlassian.jira.authentication;

import com.selvovo.artifacts.authentication.spi.AbstractAuthenticator;
import com.selvovo.artifacts.authentication.spi.AuthenticatorOperationBinder;

public abstract class JiraAbstractAuthenticator extends AbstractAuthenticator {

	protected JiraAbstractAuthenticator(JiraAuthenticatorMethod authenticatorId) {
		super(authenticatorId.getId(), authenticatorId.getLabel());
	}

	@Override
	protected void bindAuthentication(AuthenticatorOperationBinder binder) {
		binder.bindAuthenticationTo(getPerformAuthenticationClass());
	}

	protected abstract Class<? extends JiraSharedPerformAuthentication> getPerformAuthenticationClass();

}
