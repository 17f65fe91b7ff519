/*
 * Fetches the server's version from info.xml through the injected RestClient and stores it in the
 * repository state under VERSION_KEY, where other code can read it back by that key. A response
 * without a version is logged at debug level and replaced with UNKNOWN_VERSION, so a value is
 * stored either way.
 */
package com.selvovo.connector.thoughtworks.mingle.repository;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.repository.RepositoryStateKey;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryStateOperation;
import com.selvovo.connector.thoughtworks.mingle.model.MingleVersionInfo;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MingleRetrieveRepositoryStateOperation extends RetrieveRepositoryStateOperation {
	public static final RepositoryStateKey<String> VERSION_KEY = RepositoryStateKey.createStringKey("mingle.version");
	public static final String UNKNOWN_VERSION = "";
	
	private static final Logger LOGGER = LoggerFactory.getLogger(MingleRetrieveRepositoryStateOperation.class);
	
	@Inject
	private RestClient restClient;

	/**
	 * Retrieve the version of the repository and store it in the repository state.
	 */
	@Override
	protected void retrieveRepositoryState() {
		MingleVersionInfo versionInfo = restClient.doGet("info.xml", MingleVersionInfo.class);
		String version = versionInfo.getVersion();

		// Storing the fallback instead of skipping the store means readers of VERSION_KEY find a
		// value even when the response carries none.
		if (version == null) {
			LOGGER.debug("Expected object to have a version but no version found.");
			version = UNKNOWN_VERSION;
		}
		storeValue(VERSION_KEY, version);
	}
}
