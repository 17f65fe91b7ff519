/*
 * Finds items by a formatted ID such as BUG42. The query matches only the digits against
 * TS_ISSUEID, and shouldAcceptTask then keeps only items whose display name equals the full input,
 * prefix included. getQueryString stores the input in a field, so it must run before any
 * filtering.
 */
package com.selvovo.connector.serena.businessmanager.search;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.connector.serena.businessmanager.model.ItemIdentifier;
import com.selvovo.connector.serena.businessmanager.model.TTItem;
import com.selvovo.connector.serena.businessmanager.schema.SbmFields;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;

public class SbmFormattedIdSearchArtifactOperation extends SbmByQuerySearchArtifactOperation {

	private static final Pattern FORMATTED_ID = Pattern.compile("\\D*(\\d+)");

	@Nullable
	private String formattedID;

	@Override
	protected String getQueryString(SearchDefinition searchDefinition) {
		formattedID = searchDefinition.getAttributeChecked(SbmFields.SEARCH_FORMATTED_ID);
		return "TS_ISSUEID='" + getIdWithoutPrefix(formattedID) + "'";
	}

	@Override
	protected boolean shouldAcceptTask(TTItem item) {
		ItemIdentifier itemId = item.getItemId();
		if (itemId != null) {
			String displayName = itemId.getDisplayName();
			// Exact, case-sensitive match: for the input BUG42, an item shown as TASK42 is dropped
			// even though the query returned it.
			return displayName != null && displayName.equals(formattedID);
		} else {
			return false;
		}
	}

	@VisibleForTesting
	static String getIdWithoutPrefix(String id) {
		// Strip any non-digit prefix and keep the trailing digits
		Matcher matcher = FORMATTED_ID.matcher(id);
		// matches() needs the whole string to fit the pattern, so BUG-42 gives 42, but 42A does
		// not match and yields the empty string.
		if (matcher.matches()) {
			return matcher.group(1);
		} else {
			return "";
		}
	}
}
