/*
 * Stand-in for Mylyn's CommonHttpClient (org.eclipse.mylyn.commons.repositories.http.core), which no registry
 * serves. An Apache HttpClient 4 client bound to a repository location: its requests carry the location's
 * repository credentials (basic authentication, preemptive or on challenge) and go through the location's proxy.
 */
package org.eclipse.mylyn.commons.repositories.http.core;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.repositories.core.RepositoryLocation;
import org.eclipse.mylyn.commons.repositories.core.auth.AuthenticationType;
import org.eclipse.mylyn.commons.repositories.core.auth.UserCredentials;

@SuppressWarnings("deprecation")
public class CommonHttpClient {

	private final RepositoryLocation location;

	private final DefaultHttpClient httpClient;

	private final HttpContext context = new BasicHttpContext();

	private boolean preemptiveAuthenticationEnabled;

	public CommonHttpClient(RepositoryLocation location) {
		this.location = location;
		this.httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
	}

	public RepositoryLocation getLocation() {
		return location;
	}

	public AbstractHttpClient getHttpClient() {
		return httpClient;
	}

	public boolean isPreemptiveAuthenticationEnabled() {
		return preemptiveAuthenticationEnabled;
	}

	public void setPreemptiveAuthenticationEnabled(boolean preemptiveAuthenticationEnabled) {
		this.preemptiveAuthenticationEnabled = preemptiveAuthenticationEnabled;
	}

	/**
	 * Executes the request with this client's cookies and the location's credentials and proxy. The caller releases
	 * the response.
	 */
	public HttpResponse execute(HttpRequestBase request, IOperationMonitor monitor) throws IOException {
		URI uri = request.getURI();
		HttpHost host = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
		configureProxy(uri);
		UserCredentials credentials = location == null ? null : location.getCredentials(AuthenticationType.REPOSITORY);
		if (credentials != null) {
			httpClient.getCredentialsProvider().setCredentials(new AuthScope(host.getHostName(), host.getPort()),
					new UsernamePasswordCredentials(credentials.getUserName(), credentials.getPassword()));
			if (preemptiveAuthenticationEnabled) {
				BasicAuthCache authCache = new BasicAuthCache();
				authCache.put(host, new BasicScheme());
				context.setAttribute(ClientContext.AUTH_CACHE, authCache);
			}
		}
		// The monitor is checked only here, before the request is sent, so cancelling while the
		// request runs does not abort it in this stub, unlike Mylyn, which watches the monitor
		// during the request and aborts it.
		if (monitor != null && monitor.isCanceled()) {
			throw new IOException("Operation cancelled"); //$NON-NLS-1$
		}
		return httpClient.execute(host, request, context);
	}

	private void configureProxy(URI uri) {
		Proxy proxy = location == null ? null : location.getProxyForHost(uri.getHost(), uri.getScheme());
		if (proxy != null && proxy.type() == Proxy.Type.HTTP && proxy.address() instanceof InetSocketAddress) {
			InetSocketAddress address = (InetSocketAddress) proxy.address();
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					new HttpHost(address.getHostString(), address.getPort()));
		} else {
			httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
	}
}
