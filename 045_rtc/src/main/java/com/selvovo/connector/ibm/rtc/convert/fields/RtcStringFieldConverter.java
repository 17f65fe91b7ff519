/*
 * Maps RTC "smallString", "mediumString" and "string" properties to string fields that allow line
 * breaks, each with a UTF-8 byte limit by size. It comes last in the converter order, so it
 * applies only when no earlier converter accepts the property.
 */
package com.selvovo.connector.ibm.rtc.convert.fields;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.connector.ibm.rtc.RtcConstants;
import com.selvovo.connector.ibm.rtc.schema.RtcResourceProperty;

import java.nio.charset.StandardCharsets;
import java.util.Set;

class RtcStringFieldConverter extends RtcAttributeToFieldConverter {

	/**
	 * Property ids that never become string fields, whatever their type id says.
	 */
	private static final Set<String> SHOULD_NOT_BE_STRING_FIELD = ImmutableSet.of("internalState",
			"internalResolution", "tags");

	@Override
	protected boolean canConvert(RtcResourceProperty property) {
		// All three checks must pass. The person exclusion also holds when this converter is asked
		// directly, outside the ordered lookup.
		return isSupportedAsStringField(property) && isRtcStringType(property)
				&& !RtcSinglePersonFieldConverter.isOslcSinglePersonType(property);
	}

	private boolean isSupportedAsStringField(RtcResourceProperty property) {
		return !SHOULD_NOT_BE_STRING_FIELD.contains(property.getId());
	}

	// please add *only* real RTC String types (ie: not mappings from OSLC...)
	private boolean isRtcStringType(RtcResourceProperty property) {
		String typeId = property.getTypeId();
		return ("smallString".equals(typeId) || "mediumString".equals(typeId) || "string".equals(typeId));
	}

	@Override
	protected StringFieldBuilder createFieldBuilder(RtcResourceProperty property, boolean creationSchema) {
		StringFieldBuilder fieldBuilder = Fields.newStringField();

		// canConvert admits only these three type ids, so one branch always runs and every string
		// field gets a byte limit counted in UTF-8.
		if ("smallString".equals(property.getTypeId())) {
			fieldBuilder.maxLengthInBytes(RtcConstants.SMALL_TEXT_MAX_BYTES, StandardCharsets.UTF_8);
		} else if ("mediumString".equals(property.getTypeId())) {
			fieldBuilder.maxLengthInBytes(RtcConstants.MEDIUM_TEXT_MAX_BYTES, StandardCharsets.UTF_8);

		} else if ("string".equals(property.getTypeId())) {
			fieldBuilder.maxLengthInBytes(RtcConstants.LARGE_TEXT_MAX_BYTES, StandardCharsets.UTF_8);

		}

		// Line breaks are allowed for every size, smallString included.
		fieldBuilder.withLineBreaks();

		return fieldBuilder;
	}

}
