/*
 * Removes an attachment from a work item in two steps: a POST to the work item URL that drops the
 * attachment link, then a DELETE of the attachment content. The link step reads the work item's
 * item id and state id through RtcWorkItemHandler. The removal command is passed as a JSON
 * updateLinks parameter built from the attachment's filename and UUID. The link is always removed
 * before the content is deleted.
 */
package com.selvovo.connector.ibm.rtc.crud;

import com.google.gson.Gson;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.spi.attachment.DeleteArtifactAttachmentOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.ibm.rtc.RtcWorkItemHandler;
import com.selvovo.connector.ibm.rtc.RtcWorkItemUrlBuilder;
import com.selvovo.connector.ibm.rtc.model.RtcSoapResponse;
import com.selvovo.connector.ibm.rtc.model.RtcSoapValue;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlRequestProcessor;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlResponseProcessor;
import com.selvovo.connector.ibm.rtc.schema.RtcAttachmentSchema;

import java.net.URI;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;

public class RtcDeleteAttachmentOperation extends DeleteArtifactAttachmentOperation {

	@Inject
	private RestClient restClient;

	@Override
	protected void deleteAttachment(ArtifactHandle artifactHandle, Attachment attachment)
			throws ArtifactNotFoundException, AttachmentNotFoundException {
		removeAttachmentFromWorkItem(artifactHandle, attachment);
		deleteAttachment(attachment);
	}

	private void removeAttachmentFromWorkItem(ArtifactHandle artifactHandle, Attachment attachment) {
		String attachmentUri = attachment.getAttributeChecked(AttachmentFields.LOCATION).toASCIIString();
		// The UUID is the last path segment of the attachment location; for example
		// ".../Attachment/_abc" gives "_abc", and a location ending in '/' gives an empty string.
		String attachmentUuid = attachmentUri.substring(attachmentUri.lastIndexOf('/') + 1);
		String updateLinks = createUpdateLinksParameter(attachment, attachmentUuid);

		RtcSoapValue workItemState = new RtcWorkItemHandler(restClient).retrieveWorkItemState(artifactHandle);
		RtcWorkItemUrlBuilder builder = new RtcWorkItemUrlBuilder();
		// Both ids come from the state just retrieved, so the POST refers to the work item as it
		// currently is on the server.
		builder.itemId(workItemState.getItemIdChecked());
		builder.stateId(workItemState.getStateIdChecked());
		builder.parameter("updateLinks", updateLinks);
		restClient.with(new RtcXmlRequestProcessor()).with(new RtcXmlResponseProcessor())
				.doPost(builder.toWorkItemUrl(), RtcSoapResponse.class);
	}

	private String createUpdateLinksParameter(Attachment attachment, String attachmentUuid) {
		// TreeMap keeps keys sorted, so the JSON always lists them in the order cmd, comment, end,
		// itemId, name, type.
		Map<String, String> removeParams = new TreeMap<String, String>();
		removeParams.put("cmd", "removeLink");
		removeParams.put("type", "com.ibm.team.workitem.linktype.attachment");
		removeParams.put("end", "target");
		removeParams.put("name", "Attachments");
		removeParams.put("comment", attachment.getAttributeChecked(AttachmentFields.FILENAME));
		removeParams.put("itemId", attachmentUuid);
		return new Gson().toJson(removeParams);
	}

	private void deleteAttachment(Attachment attachment) {
		// The content URI comes from the CONTENT attribute, not from the LOCATION attribute used
		// above to derive the UUID.
		String attachmentUri = attachment.getAttributeChecked(RtcAttachmentSchema.CONTENT).toASCIIString();

		restClient.createDelete(attachmentUri).execute(Void.class);
	}

}
