/*
 * Sends the new comments of a delta to the work item in one text/xml POST to the comment URL that
 * allows impersonation. Each comment's author is resolved to a person whose item id and state id
 * go with the text. The author is the comment's creator, else a handle built from the logged-in
 * user name in the repository state. The request names the work item by its item id and formatted
 * id. The response is read by RtcXmlResponseProcessor, and a value marked as an error becomes a
 * ConnectorException.
 */
package com.selvovo.connector.ibm.rtc.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.PlaintextSerializer;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.ibm.jazz.jts.JazzRetrieveRepositoryStateOperation;
import com.selvovo.connector.ibm.rtc.RtcUrl;
import com.selvovo.connector.ibm.rtc.model.RtcPostMultipleCommentsRequest;
import com.selvovo.connector.ibm.rtc.model.RtcPostMultipleCommentsRequest.RtcPostComment;
import com.selvovo.connector.ibm.rtc.model.RtcSoapResponse;
import com.selvovo.connector.ibm.rtc.model.RtcSoapValue;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlResponseProcessor;
import com.selvovo.connector.ibm.rtc.schema.RtcCommentSchema;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;
import com.selvovo.connector.ibm.rtc.schema.RtcPersonSchema;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Posts the new comments of a delta to the work item in one save call of the work item repository service. Each
 * comment is written in the name of its creator (impersonation), else of the logged-in user.
 */
public class RtcCommentUpdater {

	private final RestClient client;

	private final ArtifactService service;

	/**
	 * Supplies the logged-in user name, used only for comments without a creator.
	 */
	private final RepositoryStateProvider stateProvider;

	public RtcCommentUpdater(RestClient client, ArtifactService service, RepositoryStateProvider stateProvider) {
		this.client = client;
		this.service = service;
		this.stateProvider = stateProvider;
	}

	public void postComments(ArtifactDelta delta) {
		List<Comment> newComments = delta.getCommentsDelta().getNewComments();
		// A delta without new comments sends no request at all.
		if (newComments.isEmpty()) {
			return;
		}
		// The artifact is needed only for the work item's item id and formatted id in the request.
		Artifact artifact = delta.toArtifact();
		List<RtcPostComment> comments = new ArrayList<RtcPostComment>();
		for (Comment comment : newComments) {
			// One person look-up is made per comment, even when several comments share a creator.
			Person creator = service.retrievePerson(getCreator(comment));
			RichText content = comment.getAttribute(RtcCommentSchema.DESCRIPTION);
			// A comment without a description is sent with empty text rather than being left out.
			comments.add(new RtcPostComment(content == null ? "" : content.getContent(),
					creator.getAttributeChecked(RtcPersonSchema.USER_ITEM_ID),
					creator.getAttributeChecked(RtcPersonSchema.USER_STATE_ID), null, null));
		}
		RtcPostMultipleCommentsRequest request = new RtcPostMultipleCommentsRequest(
				artifact.getAttributeChecked(RtcFields.ITEM_ID), artifact.getAttributeChecked(RtcFields.FORMATTED_ID),
				comments);

		// The plaintext serializer sends request.toString() as the body unchanged, so the request
		// object must render the whole XML document itself.
		RestRequest post = client.with(new RequestProcessor(new PlaintextSerializer()))
				.with(new RtcXmlResponseProcessor())
				.createPost(RtcUrl.forCommentUpdateWithImpersonation());
		post.httpHeader("Content-Type", "text/xml");
		RtcSoapResponse response = post.execute(RtcSoapResponse.class, request.toString()).getPayload();
		RtcSoapValue value = response.getValue();
		// A response without a value counts as success; only a value flagged as an error throws,
		// carrying the server's message.
		if (value != null && value.isError()) {
			throw new ConnectorException(value.getMessageChecked());
		}
	}

	private PersonHandle getCreator(Comment comment) {
		@Nullable
		PersonHandle creator = comment.getAttribute(RtcCommentSchema.CREATOR);
		if (creator != null) {
			return creator;
		}
		// Falls back to the user name in the repository state. checkNotNull throws
		// NullPointerException when the state holds no user name.
		String username = Preconditions.checkNotNull(stateProvider.get().get(
				JazzRetrieveRepositoryStateOperation.USER_NAME));
		return service.newPersonHandleBuilder().id(username).create();
	}
}
