/*
 * Posts each new comment in an artifact delta to VersionOne in two steps. It first creates an
 * empty Conversation asset, then posts an Expression asset, converted from the comment, that
 * refers to that conversation and to the target artifact.
 */
package com.selvovo.connector.versionone.crud.comment;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.connector.versionone.VersionOneArtifactUtil;
import com.selvovo.connector.versionone.convert.VersionOneArtifactConverter;
import com.selvovo.connector.versionone.model.VersionOneAsset;

public class VersionOneCreateCommentHandler {
	private final RestClient client;
	private final ArtifactOptionsProvider optionsProvider;

	public VersionOneCreateCommentHandler(RestClient client, ArtifactOptionsProvider optionsProvider) {
		this.client = client;
		this.optionsProvider = optionsProvider;
	}

	public void postComments(ArtifactDelta delta, ArtifactHandle handle) {
		for (Comment newComment : delta.getCommentsDelta().getNewComments()) {
			postComment(newComment, handle);
		}
	}

	/**
	 * The Conversation post must come first because the id it returns, with the moment part
	 * stripped by VersionOneArtifactUtil, is passed to the converter that builds the Expression.
	 */
	private void postComment(Comment comment, ArtifactHandle handle) {
		VersionOneAsset newConversation = client.doPost("/rest-1.v1/Data/Conversation", VersionOneAsset.class,
				emptyAsset());
		String newConversationId = VersionOneArtifactUtil.getCombinedIdStripMoment(newConversation.getId());
		// A new converter is built for each comment from that comment's own schema fields.
		VersionOneAsset commentAsset = new VersionOneArtifactConverter(comment.getSchema().getFields(), optionsProvider)
				.convertToVersionOneCommentAsset(comment, handle, newConversationId);
		client.doPost("/rest-1.v1/Data/Expression", VersionOneAsset.class, commentAsset);
	}

	private VersionOneAsset emptyAsset() {
		return VersionOneAsset.newAssetForPersistence(ImmutableList.of(), ImmutableList.of());
	}
}
