/*
 * Stand-in for the TFS SDK's PersistenceStoreProvider (not served).
 */
package com.microsoft.tfs.core.config.persistence;

public interface PersistenceStoreProvider {
}
