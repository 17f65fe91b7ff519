/*
 * Reads a repository's comment settings: which comment strategy applies, plus the date format and
 * time zone used to write new comment dates. The format and zone each fall back to a default when
 * their attribute is unset. create and supportsComments both test the same strategy attribute
 * against the lenient and strict constants. Callers can therefore check supportsComments first and
 * so avoid the exception create throws when parsing is off.
 */
package com.selvovo.connector.hp.alm.comments;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmRepositorySchema;

import java.text.MessageFormat;
import java.util.TimeZone;

public class HpAlmCommentStrategies {

	public static final ValueWithLabel NO_COMMENTS = ValueWithLabel.create("none", "Single Rich Text Field");
	public static final ValueWithLabel LENIENT = ValueWithLabel.create("lenient", "Comments (Lenient) - Name/Date not required");
	public static final ValueWithLabel STRICT = ValueWithLabel.create("strict", "Comments (Strict) - Name/Date required");

	public static HpAlmCommentStrategy create(ArtifactRepository repository, ArtifactService service,
			Conversions conversions) {
		ValueWithLabel selectedStrategy = repository
				.getAttribute(HpAlmRepositorySchema.COMMENT_STRATEGY);
		/*
		 * If comment parsing is not enabled, no comment strategy can be created.
		 */
		if (selectedStrategy == null || NO_COMMENTS.equals(selectedStrategy)) {
			throw new UnsupportedOperationException(
					"Without comment parsing enabled, a comment strategy shouldn't be required.");
		}
		if (LENIENT.equals(selectedStrategy)) {
			return new HpAlmLenientCommentStrategy(repository, service, conversions);
		} else if (STRICT.equals(selectedStrategy)) {
			return new HpAlmStrictCommentStrategy(repository, service, conversions);
		}
		// Reached only when the selected value equals none of the three constants.
		throw new IllegalStateException(MessageFormat.format("Unsupported comment strategy: {0}", selectedStrategy));
	}

	public static ValueWithLabel getRepositoryDateFormat(ArtifactRepository repository) {
		ValueWithLabel dateFormat = repository.getAttribute(HpAlmRepositorySchema.COMMENT_DATE_FORMAT);
		if (dateFormat == null) {
			dateFormat = HpALmListCommentDateFormatOperation.DEFAULT_FORMAT;
		}
		return dateFormat;
	}

	public static TimeZone getRepositoryTimeZone(ArtifactRepository repository) {
		ValueWithLabel timeZone = repository.getAttribute(HpAlmRepositorySchema.COMMENT_TIME_ZONE);
		// With no zone configured, the JVM default zone is used. An id TimeZone.getTimeZone does
		// not recognise yields GMT.
		if (timeZone == null) {
			return TimeZone.getDefault();
		}
		return TimeZone.getTimeZone(timeZone.getId());
	}

	public static boolean supportsComments(ArtifactRepository repository) {
		ValueWithLabel selectedStrategy = repository
				.getAttribute(HpAlmRepositorySchema.COMMENT_STRATEGY);
		return LENIENT.equals(selectedStrategy) || STRICT.equals(selectedStrategy);
	}

	private HpAlmCommentStrategies() {
	}
}
