package com.selvovo.connector.atlassian.jira.repository;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrOnPremiseSystemInfo;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Retrieves metadata from an On Premise Zephyr system.
 */
public class ZephyrOnPremiseSystemInfoRetriever {
	private static final Logger LOGGER = LoggerFactory.getLogger(ZephyrOnPremiseSystemInfoRetriever.class);
	private final RestClient restClient;

	public ZephyrOnPremiseSystemInfoRetriever(RestClient client) {
		this.restClient = client;
	}

	/**
	 * @return <code>ZephyrOnPremiseSystemInfo</code> instance. This will be <code>null</code>
	 * if it cannot be retrieved from the Zephyr Plugin (for On Premise systems).
	 */
	@Nullable
	public ZephyrOnPremiseSystemInfo retrieveSystemInfo() {
		// Every exception, runtime ones included, is swallowed and logged without its stack trace.
		// Callers must treat null as "not retrievable".
		try {
			return restClient.doGet("systemInfo",
					ZephyrOnPremiseSystemInfo.class);
		} catch (Exception e) {
			LOGGER.warn("Unable to retrieve On Premise Zephyr SystemInfo. Falling back to old behaviors.");
			return null;
		}
	}
}
