/*
 * Prepares a RestClient for on-premise Zephyr by setting its base path to the ZAPI endpoint and
 * adding the on-premise response processor.
 */
package com.selvovo.connector.atlassian.jira.zephyr;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.connector.atlassian.jira.rest.ZephyrOnPremiseResponseProcessor;

public class ZephyrOnPremiseRestClientConfigurator {
    public static final String ZAPI_REST_ENDPOINT = "/rest/zapi/latest";

    public RestClient getRestClientforZephyrApi(RestClient client) {
        return client.withBasePath(ZAPI_REST_ENDPOINT).with(new ZephyrOnPremiseResponseProcessor());
    }
}
