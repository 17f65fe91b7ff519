/*
 * AuthenticatorInstantiator used outside OSGi. It fixes the loaded type to Authenticator and
 * passes the injected AuthenticatorModule provider to DefaultSpiClassInstantiator.
 */
package com.selvovo.internal.artifacts.instantiator.authentication;

import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.internal.artifacts.instantiator.DefaultSpiClassInstantiator;

import javax.inject.Inject;
import javax.inject.Provider;

public class DefaultAuthenticatorInstantiator extends DefaultSpiClassInstantiator<Authenticator> implements
		AuthenticatorInstantiator {

	@Inject
	public DefaultAuthenticatorInstantiator(Provider<AuthenticatorModule> moduleProvider) {
		super(moduleProvider, Authenticator.class);
	}
}
