package com.selvovo.internal.sync.core.persistence;

import com.selvovo.internal.sync.core.SyncException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Defines the interaction between a migrator of legacy persisted data.
 */
public interface PersistenceStoreMigrator {

	/**
	 * @return true if the migration code should run. If false is returned, do not invoke doMigrate().
	 * @throws SyncException
	 */
	boolean needsMigrate() throws SyncException;

	/**
	 * Perform a migration. To gauge progress, use the provided progress monitor.
	 * 
	 * @param monitor
	 * @throws SyncException
	 */
	void doMigrate(IProgressMonitor monitor) throws SyncException;
}
