package com.selvovo.internal.artifacts.rest;

import com.google.common.base.Strings;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.types.ProxySettings;

import org.apache.http.Consts;
import org.apache.http.auth.AuthSchemeProvider;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.NTUserPrincipal;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.config.Lookup;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.impl.auth.BasicSchemeFactory;
import org.apache.http.impl.auth.DigestSchemeFactory;
import org.apache.http.impl.auth.KerberosSchemeFactory;
import org.apache.http.impl.auth.NTLMSchemeFactory;
import org.apache.http.impl.auth.SPNegoSchemeFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.eclipse.jdt.annotation.Nullable;

public class HttpClientAuthProvider {

	private final RestClientConfiguration configuration;

	public HttpClientAuthProvider(RestClientConfiguration configuration) {
		this.configuration = configuration;
	}

	void applyAuthSettings(HttpClientBuilder httpClientBuilder) {
		BasicCredentialsProvider credentialsProvider = new BasicCredentialsProvider();
		applyAuthCredentials(credentialsProvider);
		applyProxyCredentials(credentialsProvider);
		httpClientBuilder.setDefaultCredentialsProvider(credentialsProvider);
		httpClientBuilder.setDefaultAuthSchemeRegistry(createAuthSchemeRegistry());
	}

	/**
	 * Basic encodes credentials as UTF-8. Negotiate and Kerberos strip the port, and they use the
	 * canonical host name only when the configuration asks for it.
	 */
	private Lookup<AuthSchemeProvider> createAuthSchemeRegistry() {
		return RegistryBuilder.<AuthSchemeProvider> create()
				.register("Basic", new BasicSchemeFactory(Consts.UTF_8))
				.register("Digest", new DigestSchemeFactory())
				.register("NTLM", new NTLMSchemeFactory())
				.register("Negotiate", new SPNegoSchemeFactory(true, configuration.useCanonicalHostNameForAuthenticationProviders()))
				.register("Kerberos", new KerberosSchemeFactory(true, configuration.useCanonicalHostNameForAuthenticationProviders()))
				.build();
	}

	private void applyAuthCredentials(CredentialsProvider credentialsProvider) {
		UsernamePasswordCredentials credentials = getUsernamePasswordCredentials();
		if (credentials != null) {
			// URI.getPort returns -1 when the base URI has no explicit port, and AuthScope treats
			// a negative port as any port.
			registerCredentials(credentialsProvider, configuration.getBaseUri().getHost(), configuration.getBaseUri().getPort(),
					credentials);
		}
	}

	@Nullable
	private UsernamePasswordCredentials getUsernamePasswordCredentials() {
		// Only the username decides whether credentials exist. The password is passed on as given
		// and may be null.
		if (configuration.getBasicAuthUsername() != null) {
			return new UsernamePasswordCredentials(configuration.getBasicAuthUsername(), configuration.getBasicAuthPassword());
		} else {
			return null;
		}
	}

	private final void applyProxyCredentials(CredentialsProvider credentialsProvider) {
		ProxySettings proxySettings = configuration.getProxySettings();
		// Proxy credentials are registered only when proxy settings exist and the proxy username
		// is neither null nor empty.
		if (proxySettings != null) {
			String proxyHost = proxySettings.getLocation().getHost();
			int proxyPort = proxySettings.getLocation().getPort();
			UsernamePasswordCredentials proxyCredentials = getProxyCredentials(proxySettings);
			if (proxyCredentials != null) {
				registerCredentials(credentialsProvider, proxyHost, proxyPort, proxyCredentials);
			}
		}
	}

	private void registerCredentials(CredentialsProvider credentialsProvider, String host, int port,
			UsernamePasswordCredentials credentials) {
		NTCredentials ntlmCredentials = asNtlmCredentials(credentials);
		if (ntlmCredentials != null) {
			AuthScope scope = new AuthScope(host, port, AuthScope.ANY_REALM, "NTLM");
			credentialsProvider.setCredentials(scope, ntlmCredentials);
		}
		AuthScope scope = new AuthScope(host, port, AuthScope.ANY_REALM);
		credentialsProvider.setCredentials(scope, credentials);
	}

	@Nullable
	private UsernamePasswordCredentials getProxyCredentials(ProxySettings proxySettings) {
		String username = proxySettings.getUsername();
		if (Strings.isNullOrEmpty(username)) {
			return null;
		}
		return new UsernamePasswordCredentials(username, proxySettings.getPassword());
	}

	@Nullable
	private NTCredentials asNtlmCredentials(UsernamePasswordCredentials credentials) {
		NTUserPrincipal ntUserPrincipal = asNtUserPrincipal(credentials.getUserName());
		if (ntUserPrincipal != null) {
			return new NTCredentials(ntUserPrincipal.getUsername(), credentials.getPassword(), "", ntUserPrincipal.getDomain());
		}
		return null;
	}

	@Nullable
	public static NTUserPrincipal asNtUserPrincipal(@Nullable String fullUsername) {
		if (fullUsername != null) {
			int domainSeparator = fullUsername.indexOf('\\');
			if (domainSeparator > -1) {
				String domain = fullUsername.substring(0, domainSeparator);
				String username = fullUsername.substring(domainSeparator + 1);
				return new NTUserPrincipal(domain, username);
			}
		}
		return null;
	}

}
