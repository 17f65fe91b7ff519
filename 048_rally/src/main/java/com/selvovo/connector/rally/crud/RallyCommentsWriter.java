/*
 * Posts new comments on a Rally artifact as conversation requests. update skips any handle whose
 * type is a workspace domain object type. Otherwise the delta's new comments are split with the
 * inherited partitionUpdate, and each partition is converted into one ConversationPostRequest
 * holding one map per comment. Each request is then posted to the handle's comments URL within the
 * workspace stored on the handle.
 */
package com.selvovo.connector.rally.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.CommentsDelta;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.convert.RallyEntityToMapConverter;
import com.selvovo.connector.rally.model.ConversationPostRequest;
import com.selvovo.connector.rally.options.RallyType;
import com.selvovo.connector.rally.schema.RallyArtifactHandleSchema;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class RallyCommentsWriter extends RallyAbstractWriter {

	public RallyCommentsWriter(Conversions conversions, RestClient client, ArtifactRepository repository,
			AuthenticationStateProvider authenticationStateProvider, ArtifactHandle handle) {
		super(conversions, client, repository, authenticationStateProvider, handle);
	}

	@Override
	public void update(ArtifactDelta artifactDelta) {
		if (supportsComments()) {
			// Only getNewComments is read from the CommentsDelta here, so no other part of the
			// delta produces a request.
			postComments(artifactDelta.getCommentsDelta());
		}
	}

	/**
	 * Workspace domain objects do not support comments
	 */
	private boolean supportsComments() {
		return !RallyType.isWorkspaceDomainObjectType(handle);
	}

	private void postComments(CommentsDelta commentsDelta) {
		List<Comment> newComments = commentsDelta.getNewComments();
		// An empty list of new comments sends nothing.
		if (!newComments.isEmpty()) {
			List<ConversationPostRequest> conversationPostRequests = createPartitionedCommentRequests(newComments);
			for (ConversationPostRequest conversationPostRequest : conversationPostRequests) {
				// A fresh builder is made for each request, so each partition goes out as its own
				// POST to the comments URL.
				doPost(RallyUrlBuilder.forCommentsUpdate(handle)
						.onWorkspace(repository,
								handle.getAttributeChecked(RallyArtifactHandleSchema.WORKSPACE)),
						conversationPostRequest);
			}
		}
	}

	private List<ConversationPostRequest> createPartitionedCommentRequests(List<Comment> newComments) {
		List<List<Comment>> partitionedComments = partitionUpdate(newComments);
		return partitionedComments.stream().map(comments -> createCommentRequest(comments))
				.collect(Collectors.toList());
	}

	private ConversationPostRequest createCommentRequest(List<Comment> newComments) {
		List<Map<String, Object>> rallyComments = new ArrayList<>(newComments.size());
		for (Comment comment : newComments) {
			// checkNotNull throws NullPointerException if this writer was built without
			// conversions; a new converter is made for each comment, and each comment becomes one
			// map in the request.
			rallyComments.add(new RallyEntityToMapConverter(
					Preconditions.checkNotNull(conversions)).convert(comment));
		}
		return new ConversationPostRequest(rallyComments);
	}

}
