/*
 * Probes Zephyr Cloud by requesting its serverinfo resource for an account. The HTTP status is
 * mapped to a support level through SupportLevel.forHttpCode with the cloud flag set. A
 * ConnectorException from the request yields NOT_AVAILABLE. It is logged at trace level only when
 * its cause is an unknown host or a missing route.
 */
package com.selvovo.connector.atlassian.jira.repository;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;

import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZephyrCloudAuthenticationStateRetriever {

	private static final Logger LOGGER = LoggerFactory.getLogger(ZephyrCloudAuthenticationStateRetriever.class);

	private final ZephyrCloudRestClient zephyrCloudRestClient;

	public ZephyrCloudAuthenticationStateRetriever(ZephyrCloudRestClient zephyrCloudRestClient) {
		this.zephyrCloudRestClient = zephyrCloudRestClient;
	}

	public ZephyrPluginStatus.SupportLevel tryCheckCloudSupport(String accountId) {
		try {
			RestResponse<?> cloudResponse = retrieveZephyrCloudServerInfo(accountId);
			// With cloud set, 200 maps to CLOUD_SUPPORTED and 404 to NOT_AVAILABLE. An unlisted
			// code such as 500 maps to NOT_INSTALLED.
			return ZephyrPluginStatus.SupportLevel.forHttpCode(cloudResponse.getResponseCode(), true);
		} catch (ConnectorException e) {
			if (isUnreachable(e.getCause())) {
				LOGGER.trace(MessageFormat.format("Cannot establish connection to Zephyr: {0}", e.getMessage()), e);
			}
			return ZephyrPluginStatus.SupportLevel.NOT_AVAILABLE;
		}
	}

	RestResponse<?> retrieveZephyrCloudServerInfo(String accountId) {
		return zephyrCloudRestClient.createGet("serverinfo", accountId)
				.execute(Void.class);
	}

	boolean isUnreachable(Throwable exception) {
		boolean returnValue = false;
		// instanceof is false for null, so an exception without a cause is not treated as
		// unreachable.
		if (exception instanceof UnknownHostException
				|| exception instanceof NoRouteToHostException) {
			returnValue = true;
		}
		return returnValue;
	}

}
