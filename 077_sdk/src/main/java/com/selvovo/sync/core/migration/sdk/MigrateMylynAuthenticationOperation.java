/*
 * Captures the old repository's credentials and proxy into a RepositoryDetailsCache stored on the
 * shared migration state. Repository and proxy credentials are copied into new objects that carry
 * only a user name and password. The proxy is resolved from the repository's web location for the
 * URL's host and protocol. When no proxy user name is stored but a real proxy is in use, the
 * platform proxy service is asked for credentials.
 */
package com.selvovo.sync.core.migration.sdk;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.server.core.ServerStatus;
import com.selvovo.server.core.logging.Logger;

import java.net.Proxy;
import java.net.URI;
import java.net.URL;

import org.eclipse.core.net.proxy.IProxyData;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.internal.commons.net.CommonsNetPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepositoryLocationFactory;

public class MigrateMylynAuthenticationOperation extends MigrateOperation {
	private static final Logger logger = Logger.getLogger(MigrateMylynAuthenticationOperation.class);

	MigrateMylynAuthenticationOperation(MigrateOperationState state) {
		super(state);
	}

	@Override
	public void doMigrate() throws CoreException {
		state.setRepositoryDetailsCache(getRepositoryDetailsCache());
	}

	@VisibleForTesting
	RepositoryDetailsCache getRepositoryDetailsCache() {
		// Stays null when the repository URL is null or the lookup fails before the assignment
		// below.
		Proxy proxy = null;
		AuthenticationCredentials repoCredentials = state.getOldRepository()
				.getCredentials(AuthenticationType.REPOSITORY);

		if (repoCredentials != null) {
			repoCredentials = new AuthenticationCredentials(repoCredentials.getUserName(), repoCredentials.getPassword());
		}
		AuthenticationCredentials proxyCredentials = state.getOldRepository().getCredentials(AuthenticationType.PROXY);
		if (proxyCredentials != null) {
			proxyCredentials = new AuthenticationCredentials(proxyCredentials.getUserName(), proxyCredentials.getPassword());
		}
		try {
			String urlString = state.getOldRepository().getUrl();
			if (urlString != null) {
				URL url = new URL(urlString);
				AbstractWebLocation webLocation = new TaskRepositoryLocationFactory().createWebLocation(state
						.getOldRepository());
				proxy = webLocation.getProxyForHost(url.getHost(), url.getProtocol());

				// Proxy.NO_PROXY counts as no proxy, so platform credentials are sought only for a
				// real proxy.
				if (isEmpty(proxyCredentials) && proxy != null && proxy != Proxy.NO_PROXY) {
					URI uri = url.toURI();

					IProxyData[] select = CommonsNetPlugin.getProxyService().select(uri);
					for (IProxyData proxyData : select) {
						// Protocol and proxy type are compared case-insensitively, so an https URL
						// matches type "HTTPS". The first matching entry with a non-empty user id
						// wins.
						if (url.getProtocol().toLowerCase().equals(proxyData.getType().toLowerCase())) {
							String username = proxyData.getUserId();
							String password = proxyData.getPassword();
							if (!Strings.isNullOrEmpty(username)) {
								proxyCredentials = new AuthenticationCredentials(username, password);
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// catch all and pass
			logger.logStatus(new ServerStatus(SyncStatusCode.ERR_REPOSITORY_NETWORK, e,
					"Could not find proxy settings for old repository. Not migrating them."));
		}

		return new RepositoryDetailsCache(proxy, repoCredentials, proxyCredentials);
	}

	/**
	 * Credentials count as empty when they are null or have a null or empty user name. The
	 * password is not considered.
	 */
	private boolean isEmpty(AuthenticationCredentials credentials) {
		if (credentials != null
				&& !Strings.isNullOrEmpty(credentials.getUserName())) {
			return false;
		}
		return true;
	}

}
