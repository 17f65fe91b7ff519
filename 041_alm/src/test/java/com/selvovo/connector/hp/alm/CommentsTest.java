/*
 * Checks how the connector maps the ALM memo field dev-comments to artifact comments under
 * different comment strategies. A comment added through the service is written into the memo with
 * the user name next to it, and reads back as one comment that holds only its body. Repositories
 * built with the LENIENT and NO_COMMENTS strategies read a memo entry that has no name and no
 * date. Lenient turns it into a comment, and no-comments removes the comments field and exposes
 * the raw memo as rich text. The helpers write and read the memo directly on the test server, so
 * the connector's own handling is skipped.
 */
package com.selvovo.connector.hp.alm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.comments.HpAlmCommentStrategies;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class CommentsTest {

	@Test
	public void keepsCommentsInTheMemoFieldStrictly() {
		try (Alm alm = new Alm()) {
			ArtifactService service = alm.service();
			ArtifactHandle handle = defect(service, "Commented");
			ArtifactWorkingCopy change = service.retrieveArtifact(handle).createWorkingCopy();
			CommentBuilder comment = service.newCommentBuilder(change);
			comment.setContent(RichText.create("seen it twice", HpAlmConstants.MEDIA_TYPE_ALM_HTML));
			change.addComment(comment.create());
			service.updateArtifact(change.toDelta());

			String memo = memo(alm, handle);
			// The raw memo must contain the comment text and also the user name followed by a
			// comma and a space. The message argument prints the whole memo when this fails.
			assertTrue(memo, memo.contains("seen it twice") && memo.contains("alice, "));
			// Read back, the comment content is just the body wrapped in html and body tags; the
			// name line is not part of it.
			assertEquals(List.of("<html><body>seen it twice</body></html>"), comments(service.retrieveArtifact(handle)));
		}
	}

	@Test
	public void readsUnsignedCommentsLenientlyOrTheMemoAsItIs() {
		try (Alm alm = new Alm()) {
			// Builds a second service through the connector, over a repository whose comment
			// strategy is LENIENT.
			ArtifactService lenient = alm.connector
					.getArtifactService(alm.repository("alice", "secret", HpAlmCommentStrategies.LENIENT));
			ArtifactHandle handle = unsigned(alm, lenient);
			// The unsigned entry comes back as exactly one comment, and its div markup is kept.
			assertEquals(List.of("<html><body><div>no name, no date</div></body></html>"), comments(lenient.retrieveArtifact(handle)));

			ArtifactService none = alm.connector
					.getArtifactService(alm.repository("alice", "secret", HpAlmCommentStrategies.NO_COMMENTS));
			// With NO_COMMENTS, the same kind of unsigned memo is read through a third service.
			Artifact plain = none.retrieveArtifact(unsigned(alm, none));
			// This strategy leaves no comments field in the schema.
			assertFalse(plain.getSchema().hasField(ArtifactFields.COMMENTS));
			// Instead, the memo text is found in the BG_DEV_COMMENTS rich-text field.
			assertTrue(plain.getAttribute(Alm.<RichText> field(plain, "BG_DEV_COMMENTS")).getContent()
					.contains("no name, no date"));
		}
	}

	/** A defect whose memo field holds a comment written without name and date. */
	private static ArtifactHandle unsigned(Alm alm, ArtifactService service) {
		ArtifactHandle handle = defect(service, "Hand-written");
		// Puts the memo straight into the server's entity map. The stored text therefore has
		// nothing the connector would add on write.
		alm.server.getEntity("defects", handle.getAttribute(HpAlmArtifactHandleSchema.ENTITY_ID)).put("dev-comments",
				List.of("<html><body><div>no name, no date</div></body></html>"));
		return handle;
	}

	private static ArtifactHandle defect(ArtifactService service, String summary) {
		ArtifactWorkingCopy defect = service.newArtifactWorkingCopy(Alm.scope(service, "defect"));
		defect.setAttribute(Alm.<String> field(defect, "BG_SUMMARY"), summary);
		defect.setAttribute(Alm.<ValueWithLabel> field(defect, "BG_SEVERITY"), ValueWithLabel.create("1-Low"));
		return service.createArtifact(defect.toDelta());
	}

	private static String memo(Alm alm, ArtifactHandle handle) {
		// Returns the first raw value of dev-comments on the server entity.
		return alm.server.getEntity("defects", handle.getAttribute(HpAlmArtifactHandleSchema.ENTITY_ID)).get("dev-comments")
				.get(0);
	}

	private static List<String> comments(Artifact artifact) {
		// Trims each comment's content, so whitespace around the parsed markup does not affect the
		// list comparisons.
		return artifact.getComments().stream().map(c -> c.getAttributeChecked(CommentFields.CONTENT).getContent().trim())
				.collect(Collectors.toList());
	}
}
