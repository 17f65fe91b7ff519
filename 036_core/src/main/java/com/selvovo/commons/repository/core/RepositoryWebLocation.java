/*
 * Adapts a RepositoryLocation to the AbstractWebLocation interface. The constructor passes the
 * location's URL to the superclass. Credential lookup, credential requests and proxy selection are
 * all forwarded to the wrapped location, and its UserCredentials are turned into
 * AuthenticationCredentials.
 */
package com.selvovo.commons.repository.core;

import java.net.Proxy;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.commons.repositories.core.RepositoryLocation;
import org.eclipse.mylyn.commons.repositories.core.auth.AuthenticationRequest;
import org.eclipse.mylyn.commons.repositories.core.auth.UserCredentials;

public class RepositoryWebLocation extends AbstractWebLocation {

	private final RepositoryLocation location;

	public RepositoryWebLocation(RepositoryLocation location) {
		super(location.getUrl());
		this.location = location;
	}

	@Override
	public AuthenticationCredentials getCredentials(AuthenticationType type) {
		// The requested type is ignored; this always reads REPOSITORY credentials and expects them
		// to be UserCredentials. Any other stored kind fails with ClassCastException.
		UserCredentials credentials = location
				.getCredentials(org.eclipse.mylyn.commons.repositories.core.auth.AuthenticationType.REPOSITORY);
		if (credentials != null)
			return new AuthenticationCredentials(credentials.getUserName(), credentials.getPassword());
		// Returns null when the location holds no repository credentials, so callers get no
		// username or password in that case.
		return null;
	}

	@Override
	public Proxy getProxyForHost(String host, String proxyType) {
		return location.getProxyForHost(host, proxyType);
	}

	@Override
	public void requestCredentials(AuthenticationType type, String message, IProgressMonitor monitor) {
		// The requested type and the message are not used here either: the request always asks the
		// location for REPOSITORY credentials.
		location.requestCredentials(new AuthenticationRequest(location,
				org.eclipse.mylyn.commons.repositories.core.auth.AuthenticationType.REPOSITORY), monitor);
	}

	/**
	 * Reads the URL from the wrapped location on every call instead of using the value given to
	 * the superclass at construction, so a later change to the location's URL shows up here.
	 */
	public String getUrl() {
		return location.getUrl();
	}
}
