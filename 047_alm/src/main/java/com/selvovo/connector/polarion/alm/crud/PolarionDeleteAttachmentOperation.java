/*
 * Deletes one attachment from the Polarion work item behind an artifact handle. deleteAttachment
 * resolves the handle to the work item's internal URI, reads the attachment's ID, and sends both
 * in one tracker delete request. The response is discarded, so success means only that execute
 * returned without throwing.
 */
package com.selvovo.connector.polarion.alm.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.attachment.DeleteArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionDeleteAttachmentRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionDeleteAttachmentResponse;

import javax.inject.Inject;

/**
 * Delete attachment operation for Polarion
 */
public class PolarionDeleteAttachmentOperation extends DeleteArtifactAttachmentOperation {

	@Inject
	private SoapClient client;

	@Inject
	private AuthenticationStateProvider stateProvider;

	@Override
	protected void deleteAttachment(ArtifactHandle artifactHandle, Attachment attachment)
			throws ArtifactNotFoundException, AttachmentNotFoundException {

		PolarionWorkItemRetriever workItemRetrieve = new PolarionWorkItemRetriever(client, stateProvider);
		// The delete request names the work item by internal URI, so the handle must be resolved
		// before the request is built.
		String workItemUri = workItemRetrieve.lookupInternalUriFromArtifactHandle(artifactHandle);

		// The attachment is identified by its ID attribute, not by file name, so the attachment
		// passed in must already carry the ID the server knows it by.
		String id = attachment.getAttributeChecked(AttachmentFields.ID);

		PolarionDeleteAttachmentRequest request = new PolarionDeleteAttachmentRequest(workItemUri, id);
		PolarionSoapOperation.createTrackerOperation(client, stateProvider).execute(request,
				PolarionDeleteAttachmentResponse.class);
	}
}
