/*
 * createValue builds a pool over the injected SQL connection provider with the default maximum
 * size; the base class decides when it is called.
 */
package com.selvovo.internal.artifacts.sql;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.internal.artifacts.state.RepositorySessionStateValueProvider;

import javax.inject.Inject;

/**
 * Provider for {@link ConnectionPool} instances for SQL API access.
 * 
 */
public class ConnectionPoolProvider extends RepositorySessionStateValueProvider<ConnectionPool> {
	private final SqlConnectionProvider connectionProvider;

	@Inject
	ConnectionPoolProvider(final SqlConnectionProvider connectionProvider) {
		this.connectionProvider = checkNotNull(connectionProvider);
	}

	protected String valueKey() {
		// The fully qualified class name, so every instance of this provider uses the same key.
		return ConnectionPoolProvider.class.getName();
	}

	@Override
	protected ConnectionPool createValue() {
		return new ConnectionPool(connectionProvider);
	}
}
