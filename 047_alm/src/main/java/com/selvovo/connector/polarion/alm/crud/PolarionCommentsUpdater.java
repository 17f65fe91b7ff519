/*
 * Sends each new comment from an artifact delta to one Polarion work item as a tracker SOAP
 * request. update() takes the delta's new comments in list order, converts each comment's content
 * field to a String, and sends one request per comment. A comment whose in-reply-to attribute
 * looks like an internal object URI is sent with that URI as its target. Any other comment is sent
 * against the work item URI captured at construction.
 */
package com.selvovo.connector.polarion.alm.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCommentContent;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionWorkItem;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionCreateCommentNewRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionCreateCommentNewResponse;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionCreateCommentRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionCreateCommentResponse;
import com.selvovo.connector.polarion.alm.schema.PolarionCommentFields;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An updater for comment updates.
 */
public class PolarionCommentsUpdater {

	private final SoapClient client;

	private final AuthenticationStateProvider stateProvider;

	private final String workItemUri;

	private final ArtifactDelta delta;

	private final Conversions conversions;

	public PolarionCommentsUpdater(ArtifactDelta delta, PolarionWorkItem workItem, SoapClient client,
			AuthenticationStateProvider stateProvider, Conversions conversions) {
		this.delta = delta;
		// The work item URI is required up front, so a work item without one fails construction
		// with a NullPointerException instead of failing later on the first comment.
		this.workItemUri = Preconditions.checkNotNull(workItem.getUri());
		this.client = client;
		this.stateProvider = stateProvider;
		this.conversions = conversions;
	}

	/**
	 * Adds the new comments of the delta to the work item.
	 */
	public void update() {
		addComments(delta.getCommentsDelta().getNewComments());
	}

	private void addComments(List<Comment> newComments) {
		for (Comment comment : newComments) {
			// The content field value goes through the shared conversions to reach a String, and a
			// null result is sent as an empty string.
			String content = conversions
					.forEntity(comment)
					.convertValueOf(CommentFields.CONTENT)
					.to(String.class);

			String replyUri = comment.getAttribute(PolarionCommentFields.IN_REPLY_TO);
			sendCreateCommentRequest(content == null ? "" : content, replyUri);
		}
	}

	private void sendCreateCommentRequest(String commentContent, @Nullable String replyUri) {
		PolarionCommentContent content = new PolarionCommentContent(commentContent);

		// Only a reply URI that passes isParentUri becomes the request target. A null or
		// unrecognised reply URI falls back to a plain comment on the work item, so such a comment
		// is still posted.
		if (replyUri != null && isParentUri(replyUri)) {
			PolarionCreateCommentNewRequest request = new PolarionCreateCommentNewRequest(replyUri, content);

			// A new tracker operation is created for each request, in both branches.
			PolarionSoapOperation.createTrackerOperation(client, stateProvider).execute(request,
					PolarionCreateCommentNewResponse.class);

		} else {
			PolarionCreateCommentRequest request = new PolarionCreateCommentRequest(workItemUri, content);

			PolarionSoapOperation.createTrackerOperation(client, stateProvider).execute(request,
					PolarionCreateCommentResponse.class);
		}

	}

	/**
	 * Heuristic match on the internal object URI form: the fixed prefix plus a '}' anywhere. For
	 * example, subterra:data-service:objects:/default/X${WorkItem}1 passes, and a bare ID such as
	 * X-1 does not.
	 */
	private boolean isParentUri(String uri) {
		// quick check: 125 is the character '}'
		return uri.startsWith("subterra:data-service:objects:") && uri.indexOf(125) > -1;
	}

}
