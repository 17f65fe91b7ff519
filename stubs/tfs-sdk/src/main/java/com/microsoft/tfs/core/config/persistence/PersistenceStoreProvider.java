/*
 * Stand-in for the TFS SDK's PersistenceStoreProvider (not served).
 */
package com.microsoft.tfs.core.config.persistence;

import com.microsoft.tfs.core.persistence.FilesystemPersistenceStore;

public interface PersistenceStoreProvider {

	FilesystemPersistenceStore getCachePersistenceStore();

	FilesystemPersistenceStore getConfigurationPersistenceStore();

	FilesystemPersistenceStore getLogPersistenceStore();
}
