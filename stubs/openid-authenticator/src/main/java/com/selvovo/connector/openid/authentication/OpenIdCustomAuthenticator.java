/*
 * Stand-in for the OpenID sign-in authenticator, a plug-in that none of the parts holds. An OpenID provider can't be
 * had here, so the authenticator is never enabled and connectors offer only their own authenticators.
 */
package com.selvovo.connector.openid.authentication;

import com.selvovo.artifacts.authentication.spi.AbstractAuthenticator;
import com.selvovo.artifacts.authentication.spi.AuthenticatorOperationBinder;

public class OpenIdCustomAuthenticator extends AbstractAuthenticator {

	protected OpenIdCustomAuthenticator() {
		super("com.selvovo.connector.openid.authentication", "OpenID");
	}

	/**
	 * @return false: no OpenID sign-in is available
	 */
	public static boolean isEnabled() {
		return false;
	}

	@Override
	protected void bindAuthentication(AuthenticatorOperationBinder binder) {
		// never enabled, so nothing is bound
	}
}
