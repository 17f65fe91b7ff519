/*
 * Picks how comment memo fields are handled from repository attributes (a single memo value,
 * lenient parsing or strict parsing) and supplies the date format used when parsing comment dates.
 */
package com.selvovo.connector.hp.alm.comments;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmRepositorySchema;

import java.text.MessageFormat;

public class CommentStrategies {

	public static final ValueWithLabel NO_COMMENTS = ValueWithLabel.create("none", "Single Value Memo Field");
	public static final ValueWithLabel LENIENT = ValueWithLabel.create("lenient", "Comments (Lenient)");
	public static final ValueWithLabel STRICT = ValueWithLabel.create("strict", "Comments (Strict)");

	/**
	 * A missing attribute means no comments. Any value other than the three constants throws
	 * IllegalStateException. A new strategy is built on each call.
	 */
	public static CommentStrategy create(ArtifactRepository repository, PersonHandleBuilder personHandleBuilder) {
		final ValueWithLabel selectedStrategy = repository.getAttribute(AlmRepositorySchema.COMMENT_STRATEGY);

		if (selectedStrategy == null || NO_COMMENTS.equals(selectedStrategy)) {
			return new NoCommentsCommentStrategy(repository);
		} else if (LENIENT.equals(selectedStrategy)) {
			return new LenientCommentStrategy(repository, personHandleBuilder);
		} else if (STRICT.equals(selectedStrategy)) {
			return new StrictCommentStrategy(repository, personHandleBuilder);
		} else {
			throw new IllegalStateException(MessageFormat.format("Unsupported comment strategy: {0}",
					selectedStrategy.toString()));
		}
	}

	/**
	 * AlmCommentMetadata uses the returned value's id as a SimpleDateFormat pattern and its
	 * pattern property as a date regex. Without a repository setting,
	 * ListCommentDateFormatOperation.DEFAULT_FORMAT is used.
	 */
	public static ValueWithLabel getRepositoryDateFormat(ArtifactRepository repository) {
		ValueWithLabel dateFormat = repository.getAttribute(AlmRepositorySchema.COMMENT_DATE_FORMAT);
		if (dateFormat == null) {
			dateFormat = ListCommentDateFormatOperation.DEFAULT_FORMAT;
		}
		return dateFormat;
	}

	private CommentStrategies() {
	}

}
