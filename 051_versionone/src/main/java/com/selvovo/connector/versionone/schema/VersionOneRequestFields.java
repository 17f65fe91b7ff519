/*
 * Supplies the request type's extra revision attributes, three Key and ChangeDateUTC pairs.
 * Requests add no type-specific derived fields.
 */
package com.selvovo.connector.versionone.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;

import java.util.Collections;
import java.util.List;

public class VersionOneRequestFields extends VersionOneTypeDerivedFields {

	@Override
	List<String> getRevisionAttributes() {
		return ImmutableList.<String> builder().add("PrimaryWorkitems.Key").add("PrimaryWorkitems.ChangeDateUTC")
				.add("Issues.Key")
				.add("Issues.ChangeDateUTC")
				.add("Epics.Key")
				.add("Epics.ChangeDateUTC").build();
	}

	@Override
	List<Field<?>> getDerivedFieldsForType() {
		// An empty list leaves only the common derived fields plus the revision field.
		return Collections.emptyList();
	}

}
