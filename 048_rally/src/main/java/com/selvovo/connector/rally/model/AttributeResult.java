/*
 * Describes one attribute of an artifact type as returned by an attribute query: three type names,
 * flags, limits and the number of allowed query operators. Because the flags and limits are
 * primitives, any key missing from the JSON reads as false or 0.
 */
package com.selvovo.connector.rally.model;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

@SuppressWarnings("unused")
public class AttributeResult extends Result {

	/**
	 * The AttributeType, Type and RealAttributeType keys fill three separate fields, and each may
	 * be null on its own.
	 */
	@SerializedName("AttributeType")
	@Nullable
	private String attributeType;

	@SerializedName("Type")
	@Nullable
	private String specificType;

	/**
	 * False when the JSON omits Required, so an absent key reads the same as an optional
	 * attribute.
	 */
	@SerializedName("Required")
	private boolean required;

	/**
	 * Limit on number of characters
	 */
	@SerializedName("MaxLength")
	private int maxLength;

	/**
	 * Like the other boolean flags here, it reads false when its key is absent.
	 */
	@SerializedName("Constrained")
	private boolean constrained;

	@SerializedName("ReadOnly")
	private boolean readOnly;

	/**
	 * Limit on number of places after decimal point
	 */
	@SerializedName("MaxFractionalDigits")
	private int maxFractionalDigits;

	@SerializedName("Hidden")
	private boolean hidden;

	@SerializedName("RealAttributeType")
	@Nullable
	private String realAttributeType;

	@SerializedName("AllowedQueryOperators")
	@Nullable
	private AllowedQueryOperators allowedQueryOperators;

	@SerializedName("Custom")
	private boolean custom;

	public int getQueryOperatorCount() {
		// Gives 0 both when the AllowedQueryOperators object is missing and when it has no Count,
		// so callers cannot tell these two cases apart.
		return allowedQueryOperators == null ? 0 : allowedQueryOperators.getCount();
	}

	@Nullable
	public String getAttributeType() {
		return attributeType;
	}

	@Nullable
	public String getSpecificType() {
		return specificType;
	}

	@Nullable
	public String getRealAttributeType() {
		return realAttributeType;
	}

	public boolean isRequired() {
		return required;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public boolean isConstrained() {
		return constrained;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public int getMaxFractionalDigits() {
		return maxFractionalDigits;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isCustom() {
		return custom;
	}

	@Override
	public String toString() {
		// Includes only the name, display and element names, attributeType, required, hidden and
		// specificType; the limits and the remaining flags are left out.
		return MoreObjects.toStringHelper(AttributeResult.class).add("name", getName())
				.add("displayName", getDisplayName()).add("elementName", getElementName())
				.add("attributeType", attributeType).add("required", required).add("hidden", hidden)
				.add("specificType", specificType).toString();
	}

}
