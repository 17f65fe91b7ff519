/*
 * Turns one dynamic NSQL lookup row, keyed by a string id, into a ValueWithLabel.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabelBuilder;

public class CaPpmDynamicNsqlLookupResponseRecord extends CaPpmGenericObjectRecord {
	@Override
	public Long getInternalId() {
		throw new UnsupportedOperationException(
				"DynamicNsqlLookup queries are expected to return String id's. Use getId() instead.");
	}

	/**
	 * The id column must be present and non-empty, or an IllegalStateException is thrown. An empty
	 * label falls back to the id, so id "42" with no label gets label "42". A non-null externalId,
	 * even an empty one, is added as the "xog.value" property.
	 */
	public ValueWithLabel toValueWithLabel() {
		String externalId = getFieldValue("externalId");
		String id = getFieldValueChecked("id");
		String label = getValidLabel(id);

		ValueWithLabelBuilder builder = ValueWithLabel.builder().id(id).label(label);
		if (externalId != null) {
			builder.property("xog.value", externalId);
		}
		return builder.create();
	}

	private String getValidLabel(String id) {
		String label = getFieldValue("label");
		return Strings.isNullOrEmpty(label) ? id : Preconditions.checkNotNull(label);
	}
}
