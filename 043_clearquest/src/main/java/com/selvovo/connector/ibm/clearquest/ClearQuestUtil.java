/*
 * Static helpers that take database, type and record ids out of service-provider titles and
 * resource URIs, and convert dates to and from ClearQuest text. URI parsing takes the last '/'- or
 * '#'-delimited segment and, when that segment holds '-', splits it into type id and record id,
 * matching the typeId-artifactId segments that ClearQuestUrl builds. Malformed input fails at once
 * through Guava preconditions.
 */
package com.selvovo.connector.ibm.clearquest;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.types.Dates;
import com.selvovo.artifacts.types.Revision;

import java.text.MessageFormat;
import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

public final class ClearQuestUtil {

	/**
	 * formatDate and convertToDate share this one formatter.
	 */
	private static final Dates CQ_DATE_FORMAT = Dates.newDatesBuilder()
			.withFormatPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
			.create();

	/**
	 * Title "R/D" yields "D"; a title that does not split into exactly two parts fails with
	 * IllegalArgumentException, and null fails with NullPointerException.
	 */
	public static String getDbFromServiceProvider(String serviceProviderTitle) {
		String[] ids = splitServideProviderTitle(serviceProviderTitle);
		return ids[1];
	}

	private static String[] splitServideProviderTitle(String serviceProviderTitle) {
		String[] ids = Preconditions.checkNotNull(serviceProviderTitle).split("/");
		Preconditions.checkArgument(ids.length == 2, "id should be in the format of repoName/dbName");
		return ids;
	}

	/**
	 * Segment "T-42" yields "42" and a segment without '-' is returned whole; more than two
	 * '-'-separated parts throw IllegalArgumentException.
	 */
	public static String getIdFromUri(String uri) {
		String resourceId = getResourceIdFromUri(uri);
		if (resourceId.contains("-")) {
			String[] splitIds = splitCombinedId(resourceId);
			return splitIds[1];
		}
		return resourceId;
	}

	/**
	 * Returns null instead of failing when the segment has no '-': "T-42" gives "T", but "42"
	 * gives null.
	 */
	public static @Nullable String getTypeIdFromUri(String uri) {
		String resourceId = getResourceIdFromUri(uri);
		if (resourceId.contains("-")) {
			String[] splitIds = splitCombinedId(resourceId);
			return splitIds[0];
		}
		return null;
	}

	private static String[] splitCombinedId(String combinedId) {
		String[] ids = Preconditions.checkNotNull(combinedId).split("-");
		Preconditions.checkArgument(ids.length == 2, "id should be in the format of typeId-artifactId");
		return ids;
	}

	/**
	 * Uses whichever of the last '/' or '#' comes later, so "a/b#c" yields "c". Both conditions
	 * throw IllegalStateException: start > 0 needs one separator, and start < length rejects a URI
	 * that ends in one.
	 */
	private static String getResourceIdFromUri(String uri) {
		Preconditions.checkNotNull(uri, "Non-null URI expected.");
		int start = uri.lastIndexOf('/') + 1;
		start = Math.max(start, uri.lastIndexOf('#') + 1);
		Preconditions.checkState(start > 0 && start < uri.length(),
				"Well-formed URI with resource id in its path is expected. Was \'%s\'",
				uri);
		return uri.substring(start);
	}

	public static String formatDate(Date date) {
		return CQ_DATE_FORMAT.format(date);
	}

	/**
	 * Null is parsed as an empty string; an IllegalArgumentException from parsing is rethrown as a
	 * ConnectorException that carries the raw value.
	 */
	public static Date convertToDate(@Nullable String value) {
		try {
			return CQ_DATE_FORMAT.parse(Strings.nullToEmpty(value));
		} catch (IllegalArgumentException e) {
			throw new ConnectorException(
					MessageFormat.format("An error occurred while parsing date from ClearQuest: {0}", value), e);
		}
	}

	public static Revision convertToRevision(Date value) {
		return Revision.timeBased(value);
	}

	/**
	 * Stops instances of this static-only class from being created.
	 */
	private ClearQuestUtil() {
	}

}
