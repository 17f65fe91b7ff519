/*
 * Fetches the current state of one work item, looked up by its numeric ID attribute. It builds the
 * state URL with RtcWorkItemUrlBuilder, sends a GET through the shared RestClient, and parses the
 * body with the XML response processor. A missing value is reported as ArtifactNotFoundException
 * rather than returned as null.
 */
package com.selvovo.connector.ibm.rtc;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.connector.ibm.rtc.model.RtcSoapResponse;
import com.selvovo.connector.ibm.rtc.model.RtcSoapValue;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlResponseProcessor;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import java.text.MessageFormat;

public class RtcWorkItemHandler {

	private final RestClient restClient;

	public RtcWorkItemHandler(RestClient restClient) {
		this.restClient = restClient;
	}

	public RtcSoapValue retrieveWorkItemState(Entity entity) {
		String artifactId = entity.getAttributeChecked(RtcFields.ID);
		RtcWorkItemUrlBuilder builder = new RtcWorkItemUrlBuilder();
		// Long.parseLong throws NumberFormatException when the ID attribute is not numeric.
		builder.identity(Long.parseLong(artifactId));
		// toWorkItemStateUrl also adds includeAttributes=false, so only state data is requested.
		RtcSoapValue workItemState = restClient.with(new RtcXmlResponseProcessor()).doGet(builder.toWorkItemStateUrl(), RtcSoapResponse.class).getValue();
		if (workItemState == null) {
			throw new ArtifactNotFoundException(MessageFormat.format("Expected work item {0} to exist.", artifactId));
		}
		return workItemState;
	}

	public static String getStateIdChecked(RestClient client, Entity entity) {
		// Creates a throwaway handler for each call.
		return new RtcWorkItemHandler(client).retrieveWorkItemState(entity).getStateIdChecked();
	}

}
