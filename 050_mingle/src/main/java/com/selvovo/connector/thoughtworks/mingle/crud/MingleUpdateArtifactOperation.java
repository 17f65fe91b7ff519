/*
 * Pushes an artifact delta to a card over REST. The card's own fields go first as a single PUT
 * built by MingleCardBuilder. Then, only when the artifact schema declares a comments field, each
 * new comment is posted in its own request.
 */
package com.selvovo.connector.thoughtworks.mingle.crud;

import com.google.common.base.Predicates;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.connector.thoughtworks.mingle.model.MingleComment;
import com.selvovo.connector.thoughtworks.mingle.model.MinglePostCard;

import javax.inject.Inject;

public class MingleUpdateArtifactOperation extends UpdateArtifactOperation {

	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	@Override
	@Blocking
	protected void updateArtifact(ArtifactDelta delta) throws ArtifactNotFoundException {
		updateCard(delta);
		// Artifacts whose schema has no comments field never reach the comment conversion.
		if (delta.toArtifact().getSchema().hasField(ArtifactFields.COMMENTS)) {
			updateComments(delta);
		}

	}

	private void updateCard(ArtifactDelta delta) {
		MingleCardBuilder builder = new MingleCardBuilder(delta, conversions);
		MinglePostCard card = builder.build();
		// An empty card means nothing in the delta mapped to card data, so no PUT is issued.
		if (!card.isEmpty()) {
			client.createPut("projects/{#project}/cards/{#$number}.xml").execute(Void.class, card);
		}
	}

	private void updateComments(ArtifactDelta delta) {
		// The new comments are converted to MingleComment objects and null conversion results are
		// dropped. Each comment that remains is posted separately, in list order.
		conversions.forEntity(delta)
				.convert(ArtifactFields.COMMENTS, delta.getCommentsDelta().getNewComments())
				.toListOf(MingleComment.class)
				.stream()
				.filter(Predicates.notNull())
				.forEach(c -> client.doPost("projects/{#project}/cards/{#$number}/comments.xml", MingleComment.class, c));
	}
}
