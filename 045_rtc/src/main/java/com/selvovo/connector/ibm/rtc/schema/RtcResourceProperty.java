/*
 * Wraps one property from a work item's OSLC resource shape together with the matching attribute
 * from the RTC type definition. Title, URIs and flags come from the OSLC side, and the ID and type
 * ID come from the RTC side. Getters that use checkNotNull throw NullPointerException when the
 * underlying value is missing.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;
import com.selvovo.connector.ibm.rtc.model.RtcAttribute;

import org.eclipse.jdt.annotation.Nullable;

public class RtcResourceProperty {

	private final OslcResourceProperty oslcProperty;
	private final RtcAttribute rtcAttribute;

	/**
	 * Package-private; the loader builds it only after pairing an attribute with the OSLC property
	 * whose local name equals the attribute ID.
	 */
	RtcResourceProperty(OslcResourceProperty oslcProperty, RtcAttribute rtcAttribute) {
		this.oslcProperty = oslcProperty;
		this.rtcAttribute = rtcAttribute;

		// Sanity check
		Preconditions.checkState(getId().equals(oslcProperty.getLocalName()));
	}

	public String getId() {
		return Preconditions.checkNotNull(rtcAttribute.getId());
	}

	public String getTitle() {
		return Preconditions.checkNotNull(oslcProperty.getTitle());
	}

	public String getPropertyUri() {
		return Preconditions.checkNotNull(oslcProperty.getPropertyUri());
	}

	@Nullable
	public String getRangeUri() {
		return oslcProperty.getRangeUri();
	}

	public String getTypeId() {
		return Preconditions.checkNotNull(rtcAttribute.getTypeId());
	}

	private static final String CATEGORY_URI = "http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/Category";

	/**
	 * A missing range URI yields false instead of failing.
	 */
	public boolean isCategory() {
		return CATEGORY_URI.equals(oslcProperty.getRangeUri());
	}

	public boolean isReadOnly() {
		Boolean readOnly = oslcProperty.getReadOnly();
		// a missing read-only flag is treated as not read-only
		return readOnly == null ? false : Preconditions.checkNotNull(readOnly).booleanValue();
	}

	public boolean isEnumeration() {
		return rtcAttribute.isEnumeration();
	}

	public boolean isRequired() {
		return oslcProperty.isRequired();
	}

	public boolean isToMany() {
		return oslcProperty.isToMany();
	}

	@Nullable
	public String getAllowedValuesUri() {
		return oslcProperty.getAllowedValuesUri();
	}

	public String getValueType() {
		return oslcProperty.getValueType();
	}

	/**
	 * Because it calls the checked getters, toString itself throws if the ID, title, type ID or
	 * property URI is missing.
	 */
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("id", getId()).add("title", getTitle())
				.add("typeId", getTypeId()).add("readOnly", isReadOnly()).add("required", isRequired())
				.add("enumeration", isEnumeration()).add("propertyUri", getPropertyUri())
				.add("allowedValuesUri", getAllowedValuesUri()).toString();
	}
}
