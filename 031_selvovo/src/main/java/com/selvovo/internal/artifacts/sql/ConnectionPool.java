/*
 * Wraps a connection resource pool whose maximum size comes from a constructor argument or a
 * system property, and hands out leased connections until close is called.
 */
package com.selvovo.internal.artifacts.sql;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.internal.artifacts.state.ResourcePool;

import java.sql.Connection;

/**
 * Pools the connection for re-use between SQL-backed operations.
 * 
 */
class ConnectionPool {
	private static final String SYSTEM_PROPERTY_DEFAULT_POOL_MAX_SIZE =
			"artifacts.ConnectionPool.defaultMaxSize";

	/**
	 * Read once at class load: for example, -Dartifacts.ConnectionPool.defaultMaxSize=10 gives
	 * pools of 10; an absent or non-numeric value gives 5.
	 */
	private static final int DEFAULT_POOL_MAX_SIZE =
			Integer.getInteger(SYSTEM_PROPERTY_DEFAULT_POOL_MAX_SIZE, 5);

	private final ConnectionResourcePool resourcePool;

	ConnectionPool(final SqlConnectionProvider connectionProvider) {
		this(connectionProvider, DEFAULT_POOL_MAX_SIZE);
	}

	ConnectionPool(final SqlConnectionProvider connectionProvider, final int poolMaxSize) {
		this(new ConnectionResourcePool(connectionProvider, checkPoolMaxSize(poolMaxSize)));
	}

	private static int checkPoolMaxSize(final int poolMaxSize) {
		// Zero or negative sizes fail with IllegalArgumentException before the resource pool is
		// built.
		checkArgument(poolMaxSize > 0, "poolMaxSize must be positive");
		return poolMaxSize;
	}

	ConnectionPool(final ConnectionResourcePool connectionResourcePool) {
		resourcePool = checkNotNull(connectionResourcePool);
	}

	public Connection lease() {
		return resourcePool.lease();
	}

	public void close() {
		resourcePool.close();
	}

	ResourcePool<Connection> getResourcePool() {
		return resourcePool;
	}
}
