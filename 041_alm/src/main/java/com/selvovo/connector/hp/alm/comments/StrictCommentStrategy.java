/*
 * Strict strategy: any parsed comment with empty metadata or no username makes validate throw
 * InvalidCommentException, failing the artifact's whole comment list. The message gives the
 * comment's one-based position, the artifact's formatted id, the repository's log identity and a
 * snippet of the comment.
 */
package com.selvovo.connector.hp.alm.comments;

import com.google.common.base.Objects;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.PersonHandleBuilder;

import java.text.MessageFormat;
import java.util.List;

public class StrictCommentStrategy extends ParsingCommentStrategy {

	StrictCommentStrategy(ArtifactRepository repository, PersonHandleBuilder personHandleBuilder) {
		super(repository, personHandleBuilder);
	}

	@Override
	protected void validate(ArtifactWorkingCopy workingCopy, List<AlmComment> comments, AlmComment currentComment) {
		if (isInvalid(currentComment)) {
			String message = createInvalidMessage(workingCopy, comments, currentComment);
			throw new InvalidCommentException(message);
		}
	}

	String createInvalidMessage(ArtifactWorkingCopy workingCopy, List<AlmComment> comments, AlmComment currentComment) {
		String taskId = workingCopy.getAttributeChecked(ArtifactFields.FORMATTED_ID);

		// indexOf uses equals and returns the first match; adding one turns index 0 into comment
		// #1.
		int zeroBasedIndex = comments.indexOf(currentComment);

		return MessageFormat
				.format("Invalid comment #{0} on task {1} in repository {2} at or near content \"{3}...\".  See FAQ https://links.vendor.example/faq-hp-qc-comments for details.",
						zeroBasedIndex + 1, taskId, repository().logIdentity(), commentSnippet(currentComment));
	}

	private String commentSnippet(AlmComment almComment) {
		// Prefers the raw metadata line, falls back to the content, and keeps at most 64
		// characters.
		String content = Objects.firstNonNull(almComment.getMetadataLine(), almComment.getContent());
		return content.substring(0, Math.min(content.length(), 64));
	}

	boolean isInvalid(AlmComment almComment) {
		if (almComment.getMetadata().isEmpty() || almComment.getMetadata().getUsername() == null) {
			return true;
		}
		return false;
	}
}
