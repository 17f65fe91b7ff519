/*
 * Holds a proxy and repository and proxy credentials in final package-private fields that the
 * create operation reads directly. Any of the three may be null, and that operation then leaves
 * the matching setting untouched.
 */
package com.selvovo.sync.core.migration.sdk;

import java.net.Proxy;

import org.eclipse.mylyn.commons.net.AuthenticationCredentials;

public class RepositoryDetailsCache {
	final Proxy proxy;
	final AuthenticationCredentials repoCredentials, proxyCredentials;

	public RepositoryDetailsCache(Proxy proxy, AuthenticationCredentials repoCredentials,
			AuthenticationCredentials proxyCredentials) {
		this.proxy = proxy;
		this.repoCredentials = repoCredentials;
		this.proxyCredentials = proxyCredentials;
	}
}
