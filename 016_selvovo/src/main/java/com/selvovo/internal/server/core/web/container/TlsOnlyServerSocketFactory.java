/*
 * Wraps another SSL server socket factory so that every server socket it creates has its enabled
 * protocols cut down to those whose names contain "TLS". Each createServerSocket overload
 * delegates creation, casts the result to SSLServerSocket and passes it through
 * setDelegateEnabledProtocols; cipher suite queries go straight to the delegate.
 */
package com.selvovo.internal.server.core.web.container;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.selvovo.server.core.logging.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

public class TlsOnlyServerSocketFactory extends SSLServerSocketFactory {
	private static final Logger logger = Logger.getLogger(TlsOnlyServerSocketFactory.class);
	private static final String TLS_PROTOCAL_NAME = "TLS";

	private final SSLServerSocketFactory delegate;

	public TlsOnlyServerSocketFactory(SSLServerSocketFactory delegate) {
		// A null delegate fails here with NullPointerException rather than at the first socket
		// creation.
		this.delegate = Preconditions.checkNotNull(delegate);
	}

	@Override
	public ServerSocket createServerSocket() throws IOException {
		// A delegate returning a socket that is not an SSLServerSocket makes this cast throw
		// ClassCastException.
		SSLServerSocket createServerSocket = (SSLServerSocket) delegate.createServerSocket();
		return setDelegateEnabledProtocols(createServerSocket);
	}

	@Override
	public ServerSocket createServerSocket(int port) throws IOException {
		SSLServerSocket createServerSocket = (SSLServerSocket) delegate.createServerSocket(port);
		return setDelegateEnabledProtocols(createServerSocket);
	}

	@Override
	public ServerSocket createServerSocket(int port, int backlog) throws IOException {
		SSLServerSocket createServerSocket = (SSLServerSocket) delegate.createServerSocket(port, backlog);
		return setDelegateEnabledProtocols(createServerSocket);
	}

	@Override
	public ServerSocket createServerSocket(int port, int backlog, InetAddress ifAddress) throws IOException {
		SSLServerSocket createServerSocket = (SSLServerSocket) delegate.createServerSocket(port, backlog, ifAddress);
		return setDelegateEnabledProtocols(createServerSocket);
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@VisibleForTesting
	public ServerSocket setDelegateEnabledProtocols(SSLServerSocket socket) {
		// Filtering starts from the supported protocols rather than the currently enabled ones, so
		// a TLS version that is supported but off by default becomes enabled.
		socket.setEnabledProtocols(maskForTlsProtocols(socket.getSupportedProtocols()));
		return socket;
	}

	@VisibleForTesting
	public String[] maskForTlsProtocols(String[] allProtocols) {
		// Matching is a case-sensitive substring test: input {"SSLv3", "TLSv1", "TLSv1.2", null}
		// yields {"TLSv1", "TLSv1.2"}. Null entries and names without "TLS" are dropped, and empty
		// input gives an empty array.
		List<String> supported = FluentIterable.from(Arrays.asList(allProtocols)).filter(new Predicate<String>() {

			@Override
			public boolean apply(String protocol) {
				if (protocol != null) {
					if (protocol.indexOf(TLS_PROTOCAL_NAME) >= 0) {
						return true;
					}

				}
				return false;
			}
		}).toList();
		logger.debug("Supported https protocols: " + supported);
		return supported.toArray(new String[supported.size()]);
	}

}
