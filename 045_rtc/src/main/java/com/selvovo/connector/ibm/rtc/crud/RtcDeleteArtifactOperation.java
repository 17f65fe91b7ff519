/*
 * Deletes a work item by first removing each attachment linked to it, then deleting the work item
 * itself. The attachments are found with an OSLC query that selects only the attachment links, and
 * each link URI gets its own DELETE. The work item DELETE is retried once when authentication
 * fails, but only if the new request already carries a JSESSIONID cookie; otherwise the
 * authentication error is rethrown.
 */
package com.selvovo.connector.ibm.rtc.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rtc.RtcQueryBuilder;
import com.selvovo.connector.ibm.rtc.RtcUrl;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import java.util.List;

import javax.inject.Inject;

import org.apache.jena.rdf.model.RDFNode;

public class RtcDeleteArtifactOperation extends DeleteArtifactOperation {

	@Inject
	private RestClient client;

	@Override
	@Blocking
	protected void deleteArtifact(ArtifactHandle handle) {
		// Attachments go first, while the work item that links them can still be queried.
		deleteAttachments(handle);
		deleteArtifactWithRetry(handle);
	}

	private void deleteArtifactWithRetry(ArtifactHandle handle) {
		String artifactUrl = RtcUrl.getArtifactUrl(handle);
		try {
			client.createDelete(artifactUrl).execute(Operation.NoValue.class);
		} catch (AuthenticationFailedException e) {
			handleFailedDeleteRequest(artifactUrl, e);
		}
	}

	private void handleFailedDeleteRequest(String artifactUrl, AuthenticationFailedException e) {
		// A fresh request is built for the retry. It is sent only when it holds a JSESSIONID
		// cookie, and any failure of that second attempt propagates to the caller.
		RestRequest deleteRequest = client.createDelete(artifactUrl);
		if (hasSessionIdCookie(deleteRequest)) {
			deleteRequest.execute(Operation.NoValue.class);
		} else {
			throw e;
		}
	}

	private boolean hasSessionIdCookie(RestRequest deleteRequest) {
		return deleteRequest.getCookieNames().contains("JSESSIONID");
	}

	private void deleteAttachments(ArtifactHandle handle) {
		RtcQueryBuilder builder = RtcQueryBuilder.forArtifact(handle).select(RtcFields.ATTACHMENTS);
		String attachmentsQueryUrl = builder.toUrl();
		OslcResource attachmentsModel = client.createGet(attachmentsQueryUrl).execute(OslcResource.class).getPayload();
		List<RDFNode> attachmentNodes = attachmentsModel.getMultiplePropertyValues(
				"http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/com.ibm.team.workitem.linktype.attachment.attachment");
		// With no attachment links, no DELETE is sent for attachments.
		for (RDFNode attachmentNode : attachmentNodes) {
			client.createDelete(attachmentNode.asResource().getURI()).execute(Void.class);
		}
	}

}
