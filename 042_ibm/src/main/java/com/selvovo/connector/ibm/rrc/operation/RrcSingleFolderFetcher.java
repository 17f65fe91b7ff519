/*
 * Fetches one folder twice at the same URL, which is built from the handle's ID. The first request
 * goes through the plain client, the second through the private API with the XML request
 * processor. Both responses are then wrapped in one RrcFolderModel.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rrc.RrcUrl;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;
import com.selvovo.connector.ibm.rrc.rest.RrcXmlRequestProcessor;

/**
 * Fetches a single folder through both the OSLC and the private API.
 */
public class RrcSingleFolderFetcher {
	private final RrcRestClient client;

	public RrcSingleFolderFetcher(RrcRestClient client) {
		this.client = client;
	}

	public RrcFolderModel getFolderModel(ArtifactHandle handle) {
		// The ID attribute is read with getAttributeChecked, and the same URI serves both
		// requests.
		final String uri = RrcUrl.fetchFolderUrl(handle.getAttributeChecked(RrcFields.ID));
		RestResponse<OslcResource> oslcResponse = client.doGet(handle, uri, OslcResource.class);
		RestResponse<OslcResource> privateHeaders = client.with(new RrcXmlRequestProcessor()).forPrivateApi()
				.doGet(handle, uri, OslcResource.class);
		return new RrcFolderModel(oslcResponse, privateHeaders);
	}

}
