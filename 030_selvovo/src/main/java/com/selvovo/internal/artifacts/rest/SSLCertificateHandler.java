/*
 * Makes an Apache HttpClient accept any server certificate and any host name for https on port
 * 443, by registering a socket factory whose trust strategy approves every chain. The factory is
 * created once under a static lock and reused by every handler instance. It also drops SSLv2Hello
 * and SSLv3 from each socket's enabled protocols. A failure while building the factory is rethrown
 * as ConnectorException.
 */
package com.selvovo.internal.artifacts.rest;

import com.google.common.base.Predicate;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.exceptions.ConnectorException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Set;

import javax.net.ssl.SSLSocket;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.TrustStrategy;
import org.eclipse.jdt.annotation.Nullable;

public class SSLCertificateHandler {

	/**
	 * Names stripped from each socket's enabled protocols; other protocols are kept in their
	 * original order.
	 */
	static final Set<String> DISABLED_PROTOCOLS = ImmutableSet.of("SSLv2Hello", "SSLv3");

	static class TrustAllStrategy implements TrustStrategy {

		@Override
		public boolean isTrusted(@Nullable X509Certificate[] chain, @Nullable String authType) {
			// Approves every chain, even when the chain or auth type is null.
			return true;
		}

	}

	/*
	 * Cache the created SSLSocketFactory so it is shared by all handlers.
	 */
	@Nullable
	private static SSLSocketFactory socketFactory;

	private final HttpClient client;

	public SSLCertificateHandler(HttpClient client) {
		this.client = client;

	}

	/**
	 * The scheme goes into the connection manager's registry, so it applies to every client using
	 * that manager. It replaces any https scheme already registered for that name.
	 */
	public void acceptAllCertificates() {
		try {
			SSLSocketFactory socketFactory = getSSLSocketFactory();
			client.getConnectionManager().getSchemeRegistry()
					.register(new Scheme("https", 443, socketFactory));
		} catch (GeneralSecurityException e) {
			throw new ConnectorException("Failed to setup SSLSocketFactory", e);
		}
	}

	/**
	 * The first call creates the static factory, and the lock makes concurrent first calls build
	 * only one. If creation throws, the field stays null and the next call tries again.
	 */
	SSLSocketFactory getSSLSocketFactory() throws GeneralSecurityException {
		SSLSocketFactory factory;
		synchronized (socketFactoryLock) {
			if (socketFactory == null) {
				socketFactory = newSSLSocketFactory();
			}
			factory = Preconditions.checkNotNull(socketFactory);
		}

		return factory;
	}

	/**
	 * Static like the field it guards, so every instance synchronizes on the same object.
	 */
	private static final Object socketFactoryLock = new Object();

	/**
	 * Not private or static, so an override decides what the first getSSLSocketFactory call caches
	 * for all handlers.
	 */
	SSLSocketFactory newSSLSocketFactory() throws GeneralSecurityException {
		return new TrustAllSSLSocketFactory();
	}

	@SuppressWarnings("nls")
	public static class TrustAllSSLSocketFactory extends SSLSocketFactory {

		public TrustAllSSLSocketFactory() throws GeneralSecurityException {
			super(new TrustAllStrategy(), ALLOW_ALL_HOSTNAME_VERIFIER);
		}

		@Override
		protected void prepareSocket(SSLSocket socket) throws IOException {
			// For example, enabled [SSLv3, TLSv1, TLSv1.2] becomes [TLSv1, TLSv1.2] before the
			// socket is used.
			socket.setEnabledProtocols(filterProtocols(Arrays.asList(socket.getEnabledProtocols())));
		}

		private String[] filterProtocols(Iterable<String> protocols) {
			return FluentIterable.from(protocols).filter(new Predicate<String>() {

				@Override
				public boolean apply(@Nullable String protocol) {
					return !DISABLED_PROTOCOLS.contains(protocol);
				}
			}).toArray(String.class);
		}
	}
}
