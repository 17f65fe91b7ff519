/*
 * Creates a Polarion work item from an artifact delta and returns a handle to it. createArtifact
 * builds the work item with PolarionWorkItemBuilder and sends it in one create-work-item tracker
 * request. It then fills a fresh handle builder with the project and type taken from the input,
 * plus an ID cut from the internal URI in the response. The handle therefore mixes client-side
 * input with the identity the server assigned.
 */
package com.selvovo.connector.polarion.alm.crud;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionWorkItem;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionCreateWorkItemRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionCreateWorkItemResponse;
import com.selvovo.connector.polarion.alm.schema.PolarionFields;

import javax.inject.Inject;

/**
 * Create artifact Operation for Polarion
 */
public class PolarionCreateArtifactOperation extends CreateArtifactOperation {

	@Inject
	private SoapClient client;

	@Inject
	private AuthenticationStateProvider stateProvider;

	@Inject
	private Conversions conversions;

	@Override
	protected ArtifactHandle createArtifact(ArtifactDelta input) {
		// The builder receives the same client, state provider and conversions as the request
		// below, along with the whole delta.
		PolarionWorkItemBuilder workItemBuilder = new PolarionWorkItemBuilder(client, stateProvider, conversions, input);
		PolarionWorkItem workItem = workItemBuilder.build();
		PolarionCreateWorkItemRequest request = new PolarionCreateWorkItemRequest(workItem);

		PolarionCreateWorkItemResponse response = PolarionSoapOperation.createTrackerOperation(client, stateProvider)
				.execute(request, PolarionCreateWorkItemResponse.class);

		// the handle on the created artifact is computed from the input and the response
		Artifact artifact = input.toArtifact();
		ArtifactHandleBuilder builder = newHandleBuilder();

		return createArtifactHandle(response, builder, artifact);
	}

	@VisibleForTesting
	ArtifactHandle createArtifactHandle(PolarionCreateWorkItemResponse response, ArtifactHandleBuilder builder,
			Artifact artifact) {

		// Project and type come from the input, not from the response, so the delta must carry
		// both attributes.
		builder.setAttribute(PolarionFields.PROJECT,
				artifact.getAttributeChecked(ArtifactFields.PROJECT));
		builder.setAttribute(PolarionFields.TYPE, artifact.getAttributeChecked(ArtifactFields.TYPE));

		// Without an internal URI no handle ID can be derived, so the whole creation is reported
		// as failed, even though the create request has already been sent.
		if (response.getInternalUri() == null) {
			throw new ConnectorException("Internal uri not found");
		}
		// parse the internal uri to extract the handle id
		// example internal uri : subterra:data-service:objects:/default/IT_AlltypeFields${WorkItem}039482
		builder.setAttribute(PolarionFields.HANDLE_ID, formatWorkItemId(Preconditions.checkNotNull(response
				.getInternalUri())));

		return builder.create();
	}

	/**
	 * Returns the text after the last '}' when the value has the internal object URI prefix and
	 * contains a '}'. Any other value is returned unchanged. For the example URI above, the last
	 * '}' comes right before 039482, so the handle ID is 039482.
	 */
	private String formatWorkItemId(String workItemIdFromResponse) {
		String workItemId = workItemIdFromResponse;
		if (workItemIdFromResponse.startsWith("subterra:data-service:objects:")
				&& workItemIdFromResponse.indexOf(125) > -1) { // quick check: 125 is the character '}'
			// lastIndexOf keeps only the segment after the final brace, so a '}' earlier in the
			// path, such as the one closing ${WorkItem}, cannot end up in the ID.
			workItemId = workItemIdFromResponse.substring(workItemIdFromResponse.lastIndexOf(125) + 1);
		}

		return workItemId;
	}

}
