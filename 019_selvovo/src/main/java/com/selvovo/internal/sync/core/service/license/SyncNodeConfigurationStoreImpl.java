/*
 * Reads and writes per-node key/value configurations in the server's Equinox secure preferences,
 * using one child node per configuration name. getConfiguration copies each non-empty stored value
 * into a new SyncNodeConfiguration. setConfiguration writes each non-empty property and then
 * deletes stored keys that the configuration does not name. A StorageException on either path is
 * logged as an internal-error status and rethrown wrapped in a SyncException.
 */
package com.selvovo.internal.sync.core.service.license;

import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.server.core.ServerCore;
import com.selvovo.server.core.logging.Logger;

import java.util.Set;

import javax.inject.Inject;

import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.osgi.util.NLS;

public class SyncNodeConfigurationStoreImpl implements SyncNodeConfigurationStore {
	private static final Logger logger = Logger.getLogger(SyncNodeConfigurationStoreImpl.class);

	@Inject
	public SyncNodeConfigurationStoreImpl() {
	}

	@Override
	public SyncNodeConfiguration getConfiguration(String nodeName) throws SyncException {
		try {
			ISecurePreferences securePreferences = ServerCore.getSecurePreferences();
			// The child node is resolved by name, so a name with no stored keys yields a
			// configuration with no properties.
			securePreferences = securePreferences.node(nodeName);
			SyncNodeConfiguration config = new SyncNodeConfiguration(nodeName);
			for (String key : securePreferences.keys()) {
				String value = securePreferences.get(key, null);
				// Empty stored values are treated as absent, so the returned configuration never
				// holds empty strings.
				if (Strings.isNullOrEmpty(value)) {
					value = null;
				}
				if (value != null) {
					config.setProperty(key, value);
				}
			}
			return config;
		} catch (StorageException e) {
			SyncStatus status = new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, NLS.bind(
					Messages.SyncRemoteLicenseClientProvider_ErrorReadingConfig, e.getMessage()));
			logger.logStatus(status);
			throw new SyncException(status);
		}
	}

	@Override
	public void setConfiguration(SyncNodeConfiguration configuration) throws SyncException {

		try {
			ISecurePreferences securePreferences = ServerCore.getSecurePreferences();
			securePreferences = securePreferences.node(configuration.getNodeName());
			// The stored keys are snapshotted before any writes, so after the loop the set holds
			// only keys the configuration does not mention.
			Set<String> existingPreferenceKeys = Sets.newHashSet(securePreferences.keys());
			for (String key : configuration.getPropertyNames()) {
				String value = configuration.getProperty(key);
				if (Strings.isNullOrEmpty(value)) {
					value = null;
				}
				if (value != null) {
					securePreferences.put(key, configuration.getProperty(key), false);
				}
				// The key leaves the delete set even when its value is empty, so a property set to
				// "" keeps whatever value was stored before rather than clearing it.
				existingPreferenceKeys.remove(key);
			}
			// remove stored keys that are no longer part of the configuration
			if (existingPreferenceKeys.size() > 0) {
				// Deletes stored keys that are absent from the configuration, e.g. stored {a, b}
				// and configuration {a} removes b.
				for (String key : existingPreferenceKeys) {
					securePreferences.remove(key);
				}
			}
		} catch (StorageException e) {
			SyncStatus status = new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, NLS.bind(
					Messages.SyncRemoteLicenseClientProvider_ErrorWritingConfig, e.getMessage()));
			logger.logStatus(status);
			throw new SyncException(status);
		}

	}

}
