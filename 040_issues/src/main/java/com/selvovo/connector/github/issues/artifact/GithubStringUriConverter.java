package com.selvovo.connector.github.issues.artifact;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.connector.github.issues.artifact.options.GithubListTypesOperation;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link ToEntityValueConverter} that converts the {@link String}s from a GitHub response into legal {@link URI}s.
 */
@VisibleForTesting
class GithubStringUriConverter implements ToEntityValueConverter<String, URI> {

	private static final Logger LOGGER = LoggerFactory.getLogger(GithubStringUriConverter.class);

	/**
	 * URL-encoded value for square bracket open = [
	 */
	private static final String ENCODED_SQUARE_BRACKET_OPEN_URL = "%5B";

	/**
	 * URL-encoded value for square bracket close = ]
	 */
	private static final String ENCODED_SQUARE_BRACKET_CLOSE_URL = "%5D";

	/**
	 * URL-encoded value for question mark = ?
	 */
	private static final String ENCODED_QUESTION_MARK_URL = "%3F";

	/**
	 * The location of a milestone may contain characters such as square brackets or question marks after the
	 * authority, which are not legal in a URI; these are URL-encoded. All other values are converted as they are.
	 */
	@Override
	@Nullable
	public URI toEntityValue(Entity entity, Field<URI> field, String value) {
		// Null or empty strings map to null, so absent GitHub values leave the field empty.
		if (Strings.isNullOrEmpty(value)) {
			return null;
		}

		// Only a milestone's LOCATION is encoded; every other value goes to URI.create unchanged
		// and throws IllegalArgumentException if it is not a legal URI.
		if (isMilestoneLocationField(entity, field)) {
			return encodeMilestoneLocationUri(value);
		} else {
			return URI.create(value);
		}
	}

	private boolean isMilestoneLocationField(Entity entity, Field<URI> targetField) {
		return isMilestoneArtifact(entity) && isLocationField(targetField);
	}

	private boolean isMilestoneArtifact(Entity entity) {
		return GithubListTypesOperation.MILESTONE.equals(entity.getAttribute(ArtifactFields.TYPE));
	}

	private boolean isLocationField(Field<URI> targetField) {
		return ArtifactFields.LOCATION.equals(targetField.getFieldTemplate());
	}

	@Nullable
	private URI encodeMilestoneLocationUri(String value) {
		try {
			return URI.create(encodeUrl(value));
		} catch (MalformedURLException e) {
			LOGGER.warn(MessageFormat.format("Could not parse URI ''{0}''", value), e);
			return null;
		}
	}

	private String encodeUrl(String value) throws MalformedURLException {
		URL url = new URL(value);
		String encodedUrlSegmentsAfterAuthority = encodeUrlCharacters(getUrlSegmentsAfterAuthority(url, value));
		return MessageFormat.format("{0}://{1}{2}", url.getProtocol(), url.getAuthority(),
				encodedUrlSegmentsAfterAuthority);
	}

	/**
	 * Cuts the raw string rather than using url.getPath(), so query and fragment are kept and
	 * encoded too; the first occurrence of the authority marks its position.
	 */
	private String getUrlSegmentsAfterAuthority(URL url, String rawUrlString) {
		String authority = url.getAuthority();
		int indexAuthority = rawUrlString.indexOf(authority);
		return rawUrlString.substring(indexAuthority + authority.length());
	}

	private String encodeUrlCharacters(String url) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			builder.append(encodeCharacter(c));
		}

		return builder.toString();
	}

	/**
	 * Only [, ] and ? are encoded; a literal ? would otherwise start the query. Other characters,
	 * including %, pass through unchanged.
	 */
	private String encodeCharacter(char c) {
		switch (c) {
			case '[':
				return ENCODED_SQUARE_BRACKET_OPEN_URL;
			case ']':
				return ENCODED_SQUARE_BRACKET_CLOSE_URL;
			case '?':
				return ENCODED_QUESTION_MARK_URL;
			default:
				return String.valueOf(c);
		}
	}
}
