/*
 * AuthenticatorInstantiator chosen when isOsgi is true. It fixes the loaded type to Authenticator
 * and passes the AuthenticatorModule provider to OsgiAwareSpiClassInstantiator.
 */
package com.selvovo.internal.artifacts.instantiator.authentication;

import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.internal.artifacts.instantiator.osgi.OsgiAwareSpiClassInstantiator;

import javax.inject.Inject;
import javax.inject.Provider;

public class OsgiAwareAuthenticatorInstantiator extends OsgiAwareSpiClassInstantiator<Authenticator> implements
AuthenticatorInstantiator {
	@Inject
	public OsgiAwareAuthenticatorInstantiator(Provider<AuthenticatorModule> moduleProvider) {
		super(moduleProvider, Authenticator.class);
	}
}
