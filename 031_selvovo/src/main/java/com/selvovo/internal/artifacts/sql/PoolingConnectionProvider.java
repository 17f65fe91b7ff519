package com.selvovo.internal.artifacts.sql;

import static com.google.common.base.Preconditions.checkNotNull;

import java.sql.Connection;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Provides a {@link Connection} instance obtained from a {@link ConnectionPool} dedicated to {@link #connectionPool}.
 * 
 */
class PoolingConnectionProvider implements Provider<Connection> {
	private final ConnectionPoolProvider connectionPool;

	@Inject
	PoolingConnectionProvider(final ConnectionPoolProvider connectionPool) {
		this.connectionPool = checkNotNull(connectionPool);
	}

	@Override
	public Connection get() {
		// Every call leases another connection from the pool that ConnectionPoolProvider supplies.
		return connectionPool.get().lease();
	}
}
