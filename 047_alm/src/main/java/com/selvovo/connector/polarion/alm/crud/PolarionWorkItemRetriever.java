/*
 * Finds the server-side URI of a work item from an artifact handle. It reads the project ID and
 * the handle ID, asks the tracker service for the work item by ID, and returns its URI. A missing
 * work item, or one without a URI, raises ArtifactNotFoundException.
 */
package com.selvovo.connector.polarion.alm.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionWorkItem;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionGetWorkItemByIdRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionGetWorkItemByIdResponse;
import com.selvovo.connector.polarion.alm.schema.PolarionFields;

import java.text.MessageFormat;

public class PolarionWorkItemRetriever {
	private final SoapClient client;
	private final AuthenticationStateProvider stateProvider;

	public PolarionWorkItemRetriever(SoapClient client, AuthenticationStateProvider stateProvider) {
		this.client = client;
		this.stateProvider = stateProvider;
	}

	public String lookupInternalUriFromArtifactHandle(ArtifactHandle handle) {
		// Only the project's ID, not the project object, goes into the request.
		String projectId = handle.getAttributeChecked(PolarionFields.PROJECT).getId();
		String workItemId = handle.getAttributeChecked(PolarionFields.HANDLE_ID);
		PolarionGetWorkItemByIdRequest request = new PolarionGetWorkItemByIdRequest(projectId, workItemId);
		PolarionGetWorkItemByIdResponse response = PolarionSoapOperation.createTrackerOperation(client, stateProvider)
				.execute(request, PolarionGetWorkItemByIdResponse.class);
		PolarionWorkItem workItem = response.getGetWorkItemByIdReturn();
		// Both cases are reported as not found, because the caller needs a URI and cannot use a
		// work item without one.
		if (workItem == null || workItem.getUri() == null) {
			throw new ArtifactNotFoundException(
					MessageFormat.format("Cannot find work item URL for work item ''{0}''", workItemId));
		}
		// checkNotNull gives the result a non-null type under the package's non-null default; the
		// check above already rules out null.
		return Preconditions.checkNotNull(workItem.getUri());
	}
}
