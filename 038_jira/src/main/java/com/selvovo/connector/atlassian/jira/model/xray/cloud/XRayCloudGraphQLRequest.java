/*
 * Wraps a query string as the single "query" field, which getPayload returns unchanged.
 */
package com.selvovo.connector.atlassian.jira.model.xray.cloud;

public class XRayCloudGraphQLRequest {

	private final String query;

	public XRayCloudGraphQLRequest(String payload) {
		this.query = payload;
	}

	public String getPayload() {
		return query;
	}
}
