/*
 * Maps RTC "duration" properties to duration fields at millisecond precision, and ties time spent
 * and the corrected estimate to the shared time-spent template.
 */
package com.selvovo.connector.ibm.rtc.convert.fields;

import com.selvovo.artifacts.spi.schema.DurationFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldTemplates;
import com.selvovo.connector.ibm.rtc.schema.RtcResourceProperty;

import java.util.concurrent.TimeUnit;

class RtcDurationFieldConverter extends RtcAttributeToFieldConverter {

	@Override
	protected boolean canConvert(RtcResourceProperty field) {
		return field.getTypeId().equals("duration");
	}

	@Override
	protected DurationFieldBuilder createFieldBuilder(RtcResourceProperty property, boolean creationSchema) {
		DurationFieldBuilder builder = Fields.newDurationField().constrainPrecision(TimeUnit.MILLISECONDS);
		// timeSpent becomes the template field itself, while correctedEstimate is constrained to
		// be not less than it. Any other duration id gets neither link.
		if (property.getId().equals("timeSpent")) {
			builder.mapsTo(RtcFieldTemplates.TIME_SPENT);
		} else if (property.getId().equals("correctedEstimate")) {
			builder.notLessThan(RtcFieldTemplates.TIME_SPENT);
		}
		return builder;
	}

}
