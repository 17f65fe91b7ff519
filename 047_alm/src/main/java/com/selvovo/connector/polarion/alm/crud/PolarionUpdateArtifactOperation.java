/*
 * Sends an artifact change set to Polarion as a work item update. updateArtifact turns the delta
 * into a PolarionWorkItem through PolarionWorkItemBuilder and sends it in an update request over
 * the tracker service.
 */
package com.selvovo.connector.polarion.alm.crud;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionWorkItem;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionUpdateWorkItemRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionUpdateWorkItemResponse;

import javax.inject.Inject;

public class PolarionUpdateArtifactOperation extends UpdateArtifactOperation {

	@Inject
	private SoapClient client;

	@Inject
	private AuthenticationStateProvider stateProvider;

	@Inject
	private Conversions conversions;

	@Override
	protected void updateArtifact(ArtifactDelta artifactDelta) throws ArtifactNotFoundException {

		PolarionWorkItemBuilder workItemBuilder = new PolarionWorkItemBuilder(client, stateProvider, conversions,
				artifactDelta);

		// build() can already issue its own tracker calls for assignees, and through updaters for
		// links, hyperlinks and comments, before the main update request below is sent.
		PolarionWorkItem workItem = workItemBuilder.build();
		PolarionUpdateWorkItemRequest request = new PolarionUpdateWorkItemRequest(workItem);

		// The response body is not inspected, so the update counts as done once execute returns
		// without throwing.
		PolarionSoapOperation.createTrackerOperation(client, stateProvider).execute(request,
				PolarionUpdateWorkItemResponse.class);
	}

}
