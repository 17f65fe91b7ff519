/*
 * Guava predicate that keeps the schema fields that may be set when an RTC artifact is created. It
 * rejects null fields and any field whose identity is in a fixed set.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.google.common.base.Predicate;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ibm.jazz.oslc.OslcStandardFields;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

class RtcCreationFieldsPredicate implements Predicate<Field<?>> {

	/**
	 * The set mixes identities read from field constants and raw RtcFieldIds strings. A field is
	 * dropped when its identity string equals any entry, so ID, revision, ETag, status, resolution
	 * and subscriptions never reach the creation schema.
	 */
	private static final Set<String> NON_CREATION_FIELDS = new HashSet<String>(Arrays.asList(RtcFields.ID.getIdentity(),
			RtcFields.FORMATTED_ID.getIdentity(), RtcFields.REVISION.getIdentity(),
			OslcStandardFields.ETAG.getIdentity(), RtcFieldIds.TYPE, RtcFields.LOCATION.getIdentity(),
			RtcFields.COMMENTS.getIdentity(), RtcFields.ATTACHMENTS.getIdentity(), RtcFieldIds.STATUS,
			RtcFieldIds.RESOLUTION, RtcFields.ITEM_ID.getIdentity(),
			RtcFieldTemplates.INTERNAL_CHANGE_SET_LINK.getIdentity(), RtcFieldIds.SUBSCRIBED_BY));

	@Override
	public boolean apply(@Nullable Field<?> input) {
		// A null input yields false, so FluentIterable.filter drops it instead of failing on
		// getIdentity.
		return input != null && !NON_CREATION_FIELDS.contains(input.getIdentity());
	}

}
