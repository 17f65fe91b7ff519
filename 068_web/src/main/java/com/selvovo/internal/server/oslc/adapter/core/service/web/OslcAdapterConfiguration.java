/*
 * Holds the adapter settings that a reader fills in and the web context consumes. It decides which
 * repository URLs the server may authenticate with. URLs ending in "*" are stored apart as
 * prefixes, the rest as exact entries, and canAuthenticateWithRepository checks both.
 */
package com.selvovo.internal.server.oslc.adapter.core.service.web;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Configuration of the OSLC adapter.
 */
public class OslcAdapterConfiguration implements Cloneable {
	/**
	 * Property keys also read by the configuration reader.
	 */
	public static final String AUTOSTART_CONFIG_KEY = "oslcAdapter.autoStart";
	public static final String PROTOCOL_CONFIG_KEY = "oslcAdapter.protocol";
	public static final String QUERY_SYNC_INTERVAL_CONFIG_KEY = "oslcAdapter.querySyncInterval";
	private static final String REPOSITORY_URL_ANY = "*";

	private boolean disableWebAuthentication = false;
	private String configurationFileLocation;
	/**
	 * Exact URLs, plus the literal "*" only when it comes from the constructor default.
	 */
	private final Set<String> authenticationRepositoryUrls = new HashSet<String>();
	/**
	 * Prefixes with the trailing "*" already removed.
	 */
	private final List<String> authenticationRepositoryUrlsWildcardMatches = new ArrayList<String>();
	private final List<String> allowedRemoteHosts = new ArrayList<String>();
	private boolean enabled = false;
	// Milliseconds between automated re-executions of a query.
	private Long querySyncInterval = null;
	private String baseUrl;
	private boolean debug;

	public OslcAdapterConfiguration() {
		// With this default, every URL is accepted until a setter replaces the set.
		authenticationRepositoryUrls.add(REPOSITORY_URL_ANY);
	}

	public boolean isDisableWebAuthentication() {
		return disableWebAuthentication;
	}

	public void setDisableWebAuthentication(boolean disableWebAuthentication) {
		this.disableWebAuthentication = disableWebAuthentication;
	}

	public String getConfigurationFileLocation() {
		return configurationFileLocation;
	}

	public void setConfigurationFileLocation(String configurationFileLocation) {
		this.configurationFileLocation = configurationFileLocation;
	}

	/**
	 * Repository URLs which this configuration will accept as valid targets for authentication. May not return null.
	 * 
	 * Valid values are:
	 * <ul>
	 * <li><code>*</code> matches any URL
	 * <li>Any valid URL (i.e., <code>http://repository.example/</code>)
	 * <li>Any prefix followed by a <code>*</code> (i.e., <code>http://repository.example/*</code>)
	 * </ul>
	 * Default value is <code>*</code>.
	 * 
	 * @return non-null set of repository urls
	 */
	public Set<String> getAuthenticationRepositoryUrls() {
		HashSet<String> allUrls = new HashSet<String>(authenticationRepositoryUrls);
		for (String wildcardMatch : authenticationRepositoryUrlsWildcardMatches) {
			allUrls.add(wildcardMatch + "*");
		}
		return Collections.unmodifiableSet(allUrls);
	}

	public void setAuthenticationRepositoryUrls(Set<String> authenticationRepositoryUrls) {
		setAuthenticationRepositoryUrls(authenticationRepositoryUrls
				.toArray(new String[authenticationRepositoryUrls.size()]));
	}

	public void setAuthenticationRepositoryUrls(String[] authenticationRepositoryUrls) {
		this.authenticationRepositoryUrls.clear();
		this.authenticationRepositoryUrlsWildcardMatches.clear();
		if (authenticationRepositoryUrls != null) {
			for (String string : authenticationRepositoryUrls) {
				if (string.endsWith("*")) {
					authenticationRepositoryUrlsWildcardMatches.add(string.substring(0, string.length() - 1));
				} else {
					this.authenticationRepositoryUrls.add(string);
				}
			}
		}
	}

	/**
	 * Repository URLs containing this are never authenticated with.
	 */
	private static final String TRUSTED_REPOSITORY_TO_ALWAYS_ALLOW = "live.vendor.example/enterprise/bugs";

	/**
	 * Whether this server can authenticate with the given repository url
	 */
	public boolean canAuthenticateWithRepository(String repositoryUrl) {
		// These rejections come before any other check, so even the "*" default cannot override
		// them. disableWebAuthentication also wins over every URL setting.
		if (repositoryUrl == null || repositoryUrl.contains(TRUSTED_REPOSITORY_TO_ALWAYS_ALLOW)) {
			return false;
		}
		if (disableWebAuthentication) {
			return false;
		}
		boolean result = authenticationRepositoryUrls.contains(repositoryUrl)
				|| authenticationRepositoryUrls.contains(REPOSITORY_URL_ANY);
		if (!result) {
			for (String wildcardMatch : authenticationRepositoryUrlsWildcardMatches) {
				if (repositoryUrl.startsWith(wildcardMatch)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public OslcAdapterConfiguration clone() {
		try {
			// Object.clone is shallow, so the clone shares the final URL and host collections with
			// the original. A setter called on either one changes both.
			return (OslcAdapterConfiguration) super.clone();
		} catch (CloneNotSupportedException e) {
			// shouldn't happen
			throw new IllegalStateException(e);
		}
	}

	public List<String> getAllowedRemoteHosts() {
		// Returns the internal list itself, so changes the caller makes alter this configuration.
		return allowedRemoteHosts;
	}

	public void setAllowedRemoteHosts(List<String> allowedRemoteHosts) {
		// The list is copied into the existing instance. A null argument makes addAll throw
		// NullPointerException after the list has already been cleared.
		this.allowedRemoteHosts.clear();
		this.allowedRemoteHosts.addAll(allowedRemoteHosts);
	}

	public Long getQuerySyncInterval() {
		return querySyncInterval;
	}

	public void setQuerySyncInterval(Long querySyncInterval) {
		this.querySyncInterval = querySyncInterval;
	}

	public boolean getDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
