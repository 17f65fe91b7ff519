/*
 * Builds remote license clients from a type name and hands each one the configuration store and an
 * optional logging directory. Before returning a client that reports it needs configuration, it
 * loads the configuration stored under the client's node name and sets it on the client. The only
 * type recognised is "flexlm"; any other name throws.
 */
package com.selvovo.internal.sync.core.service.license;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.service.license.flexlm.FlexLMRemoteLicenseClient;
import com.selvovo.server.core.ServerCore;

import java.io.File;

import javax.inject.Inject;

/**
 * Provides remote license clients by type
 */
public class SyncRemoteLicenseClientProvider {

	private final SyncNodeConfigurationStore storage;

	private final Optional<File> loggingDirectory;

	public SyncRemoteLicenseClientProvider(SyncNodeConfigurationStore storage, Optional<File> loggingDirectory) {
		this.storage = Preconditions.checkNotNull(storage);
		this.loggingDirectory = Preconditions.checkNotNull(loggingDirectory);
	}

	@Inject
	public SyncRemoteLicenseClientProvider(SyncNodeConfigurationStore storage) {
		// The injected constructor always uses the server's logs directory as the logging
		// directory.
		this(storage, Optional.of(ServerCore.getInstance().getLogsDir()));
	}

	public SyncRemoteLicenseClient get(String type) {
		Preconditions.checkNotNull(type);
		if (type.equals("flexlm")) {
			SyncRemoteLicenseClient client = new FlexLMRemoteLicenseClient(loggingDirectory, storage);
			// Configuration is loaded and set before the client is returned, so callers receive a
			// client that is ready to use.
			if (client.requiresConfiguration()) {
				String configName = client.getConfigurationNodeName();
				try {
					SyncNodeConfiguration config = storage.getConfiguration(configName);
					client.setConfiguration(config);
				} catch (SyncException e) {
					// Store failures are rethrown unchecked, so get declares no checked exception.
					throw new IllegalStateException(e);
				}
			}
			return client;
		}
		// Matching uses case-sensitive equals, so "FlexLM" also ends up here.
		throw new IllegalStateException("Unrecognized remote client license type " + type);
	}

	/**
	 * Returns the same store that was passed to the clients.
	 */
	public SyncNodeConfigurationStore getStore() {
		return storage;
	}
}
