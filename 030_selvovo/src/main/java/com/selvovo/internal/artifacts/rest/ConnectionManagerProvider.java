/*
 * Builds a pooling HTTP connection manager whose connection limit comes from a system property,
 * and hands each manager to one monitor thread shared by the class. The monitor thread starts when
 * the class loads, so it is already running before createValue registers a manager. valueKey
 * supplies the manager interface name as the key for the session-state base class.
 */
package com.selvovo.internal.artifacts.rest;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.internal.artifacts.state.RepositorySessionStateValueProvider;

import java.text.MessageFormat;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.SchemeRegistryFactory;

/**
 * A provider for a {@link ClientConnectionManager}. Note this provider uses Session scope.
 */
public class ConnectionManagerProvider extends RepositorySessionStateValueProvider<ClientConnectionManager> {
	/**
	 * One thread for every manager this class creates, started in the static block below.
	 */
	static final ConnectionMonitorThread MONITOR_THREAD = new ConnectionMonitorThread();
	static {
		MONITOR_THREAD.start();
	}
	private static final int DEFAULT_MAX_PER_ROUTE = 100;
	static final String SYSTEM_PROPERTY_DEFAULT_MAX_PER_ROUTE = "artifacts.rest.ClientConnectionManager.defaultMaxPerRoute";

	protected String valueKey() {
		return ClientConnectionManager.class.getName();
	}

	@Override
	protected ClientConnectionManager createValue() {
		SchemeRegistry registry = SchemeRegistryFactory.createDefault();
		// The per-route limit and the total limit get the same value, so with the default of 100
		// all routes together share 100 connections.
		PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager(registry);

		// Default max connections per route
		connectionManager.setDefaultMaxPerRoute(getDefaultMaxPerRoute());
		// Max total connections, same limit as per route
		connectionManager.setMaxTotal(getDefaultMaxPerRoute());
		// Registers the new manager with the shared thread so that thread watches its connections.
		MONITOR_THREAD.monitorConnectionsFor(connectionManager);
		return connectionManager;
	}

	/**
	 * Unset or empty gives 100, and "20" gives 20. "0" fails the check and "abc" is rethrown as a
	 * wrapped parse error, both as IllegalArgumentException.
	 */
	private int getDefaultMaxPerRoute() {
		String property = System.getProperty(SYSTEM_PROPERTY_DEFAULT_MAX_PER_ROUTE);
		if (Strings.isNullOrEmpty(property)) {
			return DEFAULT_MAX_PER_ROUTE;
		} else {
			try {
				int defaultMaxPerRoute = Integer.parseInt(property);
				Preconditions.checkArgument(defaultMaxPerRoute > 0, MessageFormat.format(
						"System property {0} ({1}) may not be zero or negative", SYSTEM_PROPERTY_DEFAULT_MAX_PER_ROUTE,
						defaultMaxPerRoute));
				return defaultMaxPerRoute;
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException(MessageFormat.format("System property {0} ({1}) must be an integer",
						SYSTEM_PROPERTY_DEFAULT_MAX_PER_ROUTE, property), e);
			}
		}
	}

}
