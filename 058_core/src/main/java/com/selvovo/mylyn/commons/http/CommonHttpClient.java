package com.selvovo.mylyn.commons.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;

/**
 * An Apache HttpClient 4 client bound to a web location. Requests keep the session cookies of the client; with
 * preemptive authentication on, they carry the location's repository credentials as basic authentication. A request
 * answered 401 runs the {@link #authenticate(IOperationMonitor)} hook once and, when it succeeds, is sent again.
 */
public class CommonHttpClient {

	private final AbstractWebLocation location;

	private final DefaultHttpClient httpClient;

	private boolean authenticationPreemptive;

	private final ThreadLocal<Boolean> authenticating = new ThreadLocal<Boolean>() {
		@Override
		protected Boolean initialValue() {
			return false;
		}
	};

	public CommonHttpClient(AbstractWebLocation location) {
		this.location = location;
		this.httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
	}

	public AbstractWebLocation getLocation() {
		return location;
	}

	public DefaultHttpClient getHttpClient() {
		return httpClient;
	}

	public boolean isAuthenticationPreemptive() {
		return authenticationPreemptive;
	}

	public void setAuthenticationPreemptive(boolean authenticationPreemptive) {
		this.authenticationPreemptive = authenticationPreemptive;
	}

	/**
	 * Logs in to the server; returns whether it succeeded. The default has no way to log in.
	 */
	protected boolean authenticate(IOperationMonitor monitor) throws IOException {
		return false;
	}

	public HttpResponse execute(HttpRequestBase request, IOperationMonitor monitor) throws IOException {
		HttpResponse response = send(request);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED && !authenticating.get()) {
			EntityUtils.consumeQuietly(response.getEntity());
			boolean authenticated;
			authenticating.set(true);
			try {
				authenticated = authenticate(monitor);
			} finally {
				authenticating.set(false);
			}
			if (authenticated) {
				response = send(request);
			}
		}
		return response;
	}

	private HttpResponse send(HttpRequestBase request) throws IOException {
		request.removeHeaders("Authorization");
		if (authenticationPreemptive) {
			AuthenticationCredentials credentials = location.getCredentials(AuthenticationType.REPOSITORY);
			if (credentials != null) {
				try {
					request.addHeader(new BasicScheme().authenticate(
							new UsernamePasswordCredentials(credentials.getUserName(), credentials.getPassword()),
							request, null));
				} catch (org.apache.http.auth.AuthenticationException e) {
					throw new IOException(e);
				}
			}
		}
		return httpClient.execute(request);
	}
}
