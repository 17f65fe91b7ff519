/*
 * Tracks which change IDs have run and answers whether one has.
 */
package com.selvovo.internal.sync.core.persistence.changelog;

import com.selvovo.internal.sync.core.SyncException;

public interface ChangeLogStore {

	void recordRun(String changeId) throws SyncException;

	boolean hasRun(String changeId) throws SyncException;
}
