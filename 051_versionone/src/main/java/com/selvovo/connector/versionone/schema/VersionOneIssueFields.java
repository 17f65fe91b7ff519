/*
 * Supplies the issue type's extra revision attributes: a Key and ChangeDateUTC pair for each
 * related collection. The base class appends these after the common attributes. Issues add no
 * derived fields of their own.
 */
package com.selvovo.connector.versionone.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;

import java.util.Collections;
import java.util.List;

public class VersionOneIssueFields extends VersionOneTypeDerivedFields {

	@Override
	List<String> getRevisionAttributes() {
		// Six relations give twelve entries, and Actuals is not among them.
		return ImmutableList.<String> builder().add("PrimaryWorkitems.Key").add("PrimaryWorkitems.ChangeDateUTC")
				.add("Epics.Key").add("Epics.ChangeDateUTC").add("Retrospectives.Key")
				.add("Retrospectives.ChangeDateUTC").add("BlockedPrimaryWorkitems.Key")
				.add("BlockedPrimaryWorkitems.ChangeDateUTC").add("Requests.Key").add("Requests.ChangeDateUTC")
				.add("BlockedEpics.Key").add("BlockedEpics.ChangeDateUTC").build();
	}

	@Override
	List<Field<?>> getDerivedFieldsForType() {
		return Collections.emptyList();
	}

}
