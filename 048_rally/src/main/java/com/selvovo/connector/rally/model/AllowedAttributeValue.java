/*
 * Turns one allowed value of an attribute, read from JSON, into a ValueWithLabel. toValueWithLabel
 * keys the value by its object id when it has one, and toValueWithLabelReplaceIdWithLabel keys it
 * by its label.
 */
package com.selvovo.connector.rally.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.types.ValueWithLabel;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class AllowedAttributeValue extends Reference {

	@SerializedName("StringValue")
	private String stringValue;

	@Nullable
	public String getStringValue() {
		return stringValue;
	}

	@Override
	@NonNull
	public ValueWithLabel toValueWithLabel() {
		// The object id wins when present and StringValue is the fallback, so object id 42 with
		// StringValue "High" gives id "42", while no object id with StringValue "High" gives id
		// "High".
		String id = getObjectId() == null ? getStringValue() : getObjectId().toString();
		if (id == null) {
			throw new ConnectorException("Cannot convert AllowedAttributeValue to ValueWithLabel: missing id");
		}
		// An empty StringValue counts as missing, so the reference object name becomes the label;
		// firstNonNull throws NullPointerException when both are absent.
		String label = MoreObjects.firstNonNull(Strings.emptyToNull(getStringValue()), getReferenceObjectName());
		return ValueWithLabel.create(id, label);
	}

	/**
	 * The label serves as both id and label, so two values with the same label produce equal
	 * pairs.
	 */
	public ValueWithLabel toValueWithLabelReplaceIdWithLabel() {
		String label = MoreObjects.firstNonNull(Strings.emptyToNull(getStringValue()), getReferenceObjectName());
		return ValueWithLabel.create(label, label);
	}

}
