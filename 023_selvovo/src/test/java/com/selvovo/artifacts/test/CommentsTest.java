/*
 * Adds a plain-text comment to a new artifact through an update and checks that the retrieved
 * artifact has that one comment with the same text.
 */
package com.selvovo.artifacts.test;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.RichText;

import org.junit.Test;

public class CommentsTest {

	@Test
	public void addsCommentThroughUpdateAndReadsItBack() {
		ArtifactService service = Memory.artifactService();
		ArtifactWorkingCopy copy = service.newArtifactWorkingCopy(service.getArtifactSchemaScope());
		copy.setAttribute(ArtifactFields.SUMMARY, "commented");
		ArtifactHandle handle = service.createArtifact(copy.toDelta());

		ArtifactWorkingCopy change = service.retrieveArtifact(handle).createWorkingCopy();
		CommentBuilder comment = service.newCommentBuilder(change);
		comment.setContent(RichText.createTextPlain("looks fine"));
		// The comment reaches the store only through the update delta; the connector keeps each
		// new comment's text and rebuilds the comments from it on retrieval.
		change.addComment(comment.create());
		service.updateArtifact(change.toDelta());

		Artifact artifact = service.retrieveArtifact(handle);
		// One comment, since a newly created artifact has no stored comments.
		assertEquals(1, artifact.getComments().size());
		assertEquals("looks fine", artifact.getComments().get(0).getAttributeChecked(CommentFields.CONTENT).getContent());
	}
}
