/*
 * Registers API key access under a fixed identifier and binds its three parts: the settings
 * schema, the login step that stores session cookies, and the interceptor that replays those
 * cookies on requests.
 */
package com.selvovo.connector.hp.alm.authentication;

import com.selvovo.artifacts.authentication.spi.AbstractAuthenticator;
import com.selvovo.artifacts.authentication.spi.AuthenticatorOperationBinder;

import org.eclipse.jdt.annotation.NonNull;

public class HpAlmApiKeyAuthenticator extends AbstractAuthenticator {

	public HpAlmApiKeyAuthenticator() {
		super("com.selvovo.connector.hp.alm.authenticator.api.key", "API Key Access");
	}

	@Override
	protected void bindAuthentication(@NonNull AuthenticatorOperationBinder binder) {
		binder.bindAuthenticationSchemaTo(HpAlmApiKeyAuthenticationSchema.class);
		binder.bindAuthenticationTo(HpAlmApiKeyPerformAuthentication.class);
		binder.bindInterceptorTo(HpAlmAuthenticationRestInterceptor.class);
	}
}
