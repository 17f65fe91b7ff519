/*
 * Comment strategy whose validation hook rejects a comment whose metadata is empty or lacks a
 * username, throwing HpAlmInvalidCommentException. The message names the comment's one-based
 * position in the list, the task's formatted id, the repository's log identity and a snippet of at
 * most 64 characters.
 */
package com.selvovo.connector.hp.alm.comments;

import com.google.common.base.MoreObjects;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conversion.Conversions;

import java.text.MessageFormat;
import java.util.List;

/**
 * A strategy that rejects comments without metadata or without a username by throwing an
 * {@link HpAlmInvalidCommentException}.
 */
public class HpAlmStrictCommentStrategy extends HpAlmCommentStrategy {

	HpAlmStrictCommentStrategy(ArtifactRepository repository, ArtifactService artifactService, Conversions conversions) {
		super(repository, artifactService, conversions);
	}

	@Override
	protected void validate(ArtifactWorkingCopy workingCopy, List<HpAlmComment> almComments, HpAlmComment almComment) {
		if (isInvalid(almComment)) {
			String message = createInvalidMessage(workingCopy, almComments, almComment);
			throw new HpAlmInvalidCommentException(message);
		}
	}

	String createInvalidMessage(ArtifactWorkingCopy workingCopy, List<HpAlmComment> almComments,
			HpAlmComment almComment) {
		String taskId = workingCopy.getAttributeChecked(ArtifactFields.FORMATTED_ID);
		// indexOf uses equals and returns the first match, so the third comment reads #3, and one
		// absent from the list would read #0.
		int zeroBasedIndex = almComments.indexOf(almComment);
		return MessageFormat
				.format("Invalid comment #{0} on task {1} in repository {2} at or near content \"{3}...\".  See FAQ https://faq.example/hp-qc-comments for details.",
						zeroBasedIndex + 1, taskId, repository().logIdentity(), commentSnippet(almComment));
	}

	private String commentSnippet(HpAlmComment almComment) {
		// The metadata line is preferred; the content is used only when that line is null.
		String content = MoreObjects.firstNonNull(almComment.getMetadataLine(), almComment.getContent());
		// A 100-character line yields its first 64 characters; a 10-character one is kept whole.
		return content.substring(0, Math.min(content.length(), 64));
	}

	boolean isInvalid(HpAlmComment almComment) {
		return almComment.getMetadata().isEmpty() || almComment.getMetadata().getUsername() == null;
	}

}
