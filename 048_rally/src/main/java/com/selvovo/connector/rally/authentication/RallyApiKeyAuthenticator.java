/*
 * Registers the API-key authenticator under a fixed id and label. It binds the schema that
 * collects the key, the login step and the request interceptor that sends the key.
 */
package com.selvovo.connector.rally.authentication;

import com.selvovo.artifacts.authentication.spi.AbstractAuthenticator;
import com.selvovo.artifacts.authentication.spi.AuthenticatorOperationBinder;

/**
 * {@link Authenticator} for authenticating via a API KEY.
 * 
 */
public class RallyApiKeyAuthenticator extends AbstractAuthenticator {
	public static final String AUTHENTICATOR_ID = "com.selvovo.connector.rally.authenticator.api.key";

	protected RallyApiKeyAuthenticator() {
		super(AUTHENTICATOR_ID, "API Key Access");
	}

	@Override
	protected void bindAuthentication(AuthenticatorOperationBinder binder) {
		binder.bindAuthenticationSchemaTo(RallyApiKeyAuthenticationSchema.class);
		// The login step bound here has an empty body, so nothing is checked when authentication
		// runs.
		binder.bindAuthenticationTo(RallyApiKeyPerformAuthentication.class);
		binder.bindInterceptorTo(RallyApiKeyInterceptor.class);

	}
}
