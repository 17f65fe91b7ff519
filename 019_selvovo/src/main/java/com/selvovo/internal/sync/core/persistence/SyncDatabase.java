/*
 * Contract for the local database that PersistenceManager starts, asks for connections and
 * migration status, and stops or shuts down; the getters after the migrator marker expose its
 * connection details.
 */
package com.selvovo.internal.sync.core.persistence;

import com.selvovo.internal.sync.core.SyncException;

import java.sql.Connection;

public interface SyncDatabase {

	public abstract void start() throws SyncException;

	public abstract SyncDatabaseType getType();

	public abstract Connection getConnection();

	public abstract boolean isStarted();

	public abstract void stop();

	public abstract void shutdown();

	/* Migrator methods */

	public abstract String getConnectionUrl();

	public abstract String getPassword();

	public abstract String getUser();

	public abstract boolean isMigrationRequired();

}
