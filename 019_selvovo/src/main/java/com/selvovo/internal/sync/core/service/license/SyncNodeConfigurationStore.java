/*
 * Reads and writes configuration for a node; reading looks it up by the node's URL.
 */
package com.selvovo.internal.sync.core.service.license;

import com.selvovo.internal.sync.core.SyncException;

public interface SyncNodeConfigurationStore {

	public SyncNodeConfiguration getConfiguration(String nodeUrl) throws SyncException;

	public void setConfiguration(SyncNodeConfiguration configuration) throws SyncException;
}
