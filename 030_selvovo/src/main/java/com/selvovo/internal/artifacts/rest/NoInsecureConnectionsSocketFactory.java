/*
 * Plain-socket factory registered for the http scheme when insecure connections are not allowed.
 * Before creating or connecting a socket, it inspects the route in the HTTP context. It throws
 * InsecureRepositoryConnectionException unless the route goes through a proxy and the target's
 * scheme is not http. So an https target can still be reached through a proxy over a plain socket,
 * while direct connections and http targets are refused.
 */
package com.selvovo.internal.artifacts.rest;

import com.selvovo.artifacts.exceptions.InsecureRepositoryConnectionException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.Optional;

import org.apache.http.HttpHost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.conn.routing.RouteInfo;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;
import org.eclipse.jdt.annotation.Nullable;

public class NoInsecureConnectionsSocketFactory extends PlainConnectionSocketFactory {

	@Override
	public Socket createSocket(@Nullable HttpContext context) throws IOException {
		// Checking in both createSocket and connectSocket refuses a bad route whichever of the two
		// entry points is used.
		onlyAllowHttpConnectionsToProxyServers(context);
		return super.createSocket(context);
	}

	@Override
	public Socket connectSocket(int connectTimeout, @Nullable Socket socket, @Nullable HttpHost host,
			@Nullable InetSocketAddress remoteAddress, @Nullable InetSocketAddress localAddress,
			@Nullable HttpContext context) throws IOException {
		onlyAllowHttpConnectionsToProxyServers(context);
		return super.connectSocket(connectTimeout, socket, host, remoteAddress, localAddress, context);
	}

	private void onlyAllowHttpConnectionsToProxyServers(@Nullable HttpContext context) {
		// A null context, or one without a route, leaves the Optional empty. An empty route counts
		// as proxyless, so it is always refused.
		Optional<RouteInfo> connectionRoute = Optional.ofNullable(context).map(HttpClientContext::adapt)
				.map(HttpClientContext::getHttpRoute);
		if (isProxylessConnection(connectionRoute) || connectionIsHttp(connectionRoute)) {
			throwInsecureConnectionException(connectionRoute);
		}
	}

	/**
	 * Returns {@code true} when no proxy is used.
	 */
	private boolean isProxylessConnection(Optional<RouteInfo> connectionRoute) {
		return !connectionRoute.map(RouteInfo::getProxyHost).isPresent();
	}

	private boolean connectionIsHttp(Optional<RouteInfo> connectionRoute) {
		return connectionRoute.map(RouteInfo::getTargetHost).filter(host -> HttpHost.DEFAULT_SCHEME_NAME.equals(host.getSchemeName()))
				.isPresent();
	}

	private void throwInsecureConnectionException(Optional<RouteInfo> connectionRoute) {
		// With a route, the message reads "HTTP connections disallowed. Could not establish
		// connection '<route>'. Use HTTPS."; without a route the middle sentence is omitted. The
		// doubled quotes are MessageFormat's escape for a single quote.
		Optional<String> connectionRouteMessage = connectionRoute.map(Object::toString)
				.map(route -> MessageFormat.format(". Could not establish connection ''{0}''", route));
		String message = MessageFormat.format("HTTP connections disallowed{0}. Use HTTPS.", connectionRouteMessage.orElse(""));
		throw new InsecureRepositoryConnectionException(message);
	}

}
