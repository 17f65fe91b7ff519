/*
 * Registers the Kerberos/SPNEGO authenticator under a fixed id and display name, and binds its
 * schema, its authentication step and its request interceptor.
 */
package com.selvovo.connector.ibm.rtc.repository.authentication;

import com.selvovo.artifacts.authentication.spi.AbstractAuthenticator;
import com.selvovo.artifacts.authentication.spi.AuthenticatorOperationBinder;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateKey;

import java.util.List;

public class RtcKerberosSpnegoAuthenticator extends AbstractAuthenticator {

	/**
	 * This key links the two runtime parts: the authentication step stores the cookie list under
	 * it, and the interceptor reads that list back for each request.
	 */
	public static final AuthenticationStateKey<List<Cookie>> KERBEROS_SPNEGO_COOKIES =
			AuthenticationStateKey.createListKey(
					"com.selvovo.connector.ibm.jazz.kerberos.spnego.cookies", Cookie.class); //$NON-NLS-1$

	protected RtcKerberosSpnegoAuthenticator() {
		super("com.selvovo.connector.ibm.jazz.authenticator.kerberos.spnego", //$NON-NLS-1$
				"Kerberos/SPNEGO SSO"); //$NON-NLS-1$
	}

	@Override
	protected void bindAuthentication(AuthenticatorOperationBinder binder) {
		binder.bindAuthenticationSchemaTo(RtcKerberosSpnegoAuthenticationSchema.class);
		binder.bindAuthenticationTo(RtcKerberosSpnegoAuthentication.class);
		binder.bindInterceptorTo(RtcKerberosSpnegoInterceptor.class);
	}
}
