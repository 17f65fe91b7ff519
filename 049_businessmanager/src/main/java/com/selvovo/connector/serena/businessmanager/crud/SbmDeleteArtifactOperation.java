/*
 * Deletes an item on the server by turning the handle's ID field into an item identifier and
 * sending a single delete-items request.
 */
package com.selvovo.connector.serena.businessmanager.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.connector.serena.businessmanager.model.ItemIdentifier;
import com.selvovo.connector.serena.businessmanager.model.soap.DeleteItemsRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.DeleteItemsResponse;
import com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates;

import javax.inject.Inject;

public class SbmDeleteArtifactOperation extends DeleteArtifactOperation {

	@Inject
	private Conversions conversions;

	@Inject
	private SoapClient client;

	@Override
	@Blocking
	protected void deleteArtifact(ArtifactHandle handle) {
		// A handle whose ID does not convert fails checkNotNull before any request is sent.
		ItemIdentifier itemId = Preconditions.checkNotNull(conversions.forEntity(handle)
				.convertValueOf(SbmFieldTemplates.ID).to(ItemIdentifier.class));
		// The request names exactly one item, the one behind the handle.
		DeleteItemsRequest request = new DeleteItemsRequest(itemId);
		client.doCall("sbmappservices72", DeleteItemsResponse.class, request);
	}

}
