package com.selvovo.internal.sync.core.service.license;

import com.selvovo.internal.sync.core.SyncException;

/**
 * A client for acquiring and releasing a license from some remote license-granting process.
 */
public interface SyncRemoteLicenseClient {
	/**
	 * Return the type of this client.
	 */
	public String getType();

	/**
	 * Return true if this client requires some pre-configuration.
	 */
	public boolean requiresConfiguration();

	/**
	 * If requiresConfiguration is true, the sync framework will look up a configuration object and pass it via
	 * {@link #setConfiguration(SyncNodeConfiguration)}. This method will return the name to use for the configuration
	 * object when looking up the configuration in the {@link SyncNodeConfigurationStore}
	 */
	public String getConfigurationNodeName();

	/**
	 * Set the configuration object when instructed to do so via {@link #requiresConfiguration()}.
	 */
	public void setConfiguration(SyncNodeConfiguration configuration);

	/**
	 * Acquire a remote license.
	 * 
	 * @return the {@link SyncRemoteLicense}.
	 * @throws SyncException
	 *             if an error occurs
	 * @throws SyncRemoteLicenseClientException
	 *             if an error occurs
	 */
	SyncRemoteLicense acquireRemoteLicense() throws SyncRemoteLicenseClientException, SyncException;

	/**
	 * Release a previously acquired remote license.
	 * 
	 * @param license
	 *            the license. Must have been obtained via {@link #acquireRemoteLicense()}.
	 * @throws SyncException
	 *             if an error occurs
	 */
	void releaseRemoteLicense(SyncRemoteLicense license) throws SyncException;
}
