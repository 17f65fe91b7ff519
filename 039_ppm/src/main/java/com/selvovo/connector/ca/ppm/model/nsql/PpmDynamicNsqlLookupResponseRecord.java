/*
 * Lookup record whose generic fields are read by name and turned into an id/label pair; it refuses
 * to give a numeric internal id.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.selvovo.artifacts.types.ValueWithLabel;

public class PpmDynamicNsqlLookupResponseRecord extends PpmGenericObjectRecord {

	@Override
	public Long getInternalId() {
		throw new UnsupportedOperationException(
				"DynamicNsqlLookup queries are expected to return String id's. Use getId() instead.");
	}

	public ValueWithLabel toValueWithLabel() {
		// Both the id and label fields must be present and non-empty, or getFieldValueChecked
		// throws IllegalStateException.
		return ValueWithLabel.create(getFieldValueChecked("id"), getFieldValueChecked("label"));
	}
}
