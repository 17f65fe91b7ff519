/*
 * Maps RTC "timestamp" properties to date-time fields with a fixed minimum and maximum value,
 * linking four known property ids to the common artifact date fields.
 */
package com.selvovo.connector.ibm.rtc.convert.fields;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.ibm.rtc.schema.RtcResourceProperty;

class RtcDateTimeFieldConverter extends RtcAttributeToFieldConverter {

	@Override
	protected boolean canConvert(RtcResourceProperty property) {
		return property.getTypeId().equals("timestamp");
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(RtcResourceProperty property, boolean creationSchema) {
		// The bounds are ISO 8601 strings with a +0000 offset and apply to every timestamp field,
		// mapped or not.
		DateTimeFieldBuilder dateTimeFieldBuilder = Fields.newDateTimeField()
				.minValue(DateTimeFieldBuilder.newIso8601DateTime("1700-01-01T00:00:00.000+0000"))
				.maxValue(DateTimeFieldBuilder.newIso8601DateTime("9999-12-31T00:00:00.000+0000"));
		// Ids are compared exactly, so only creationDate, modified, resolutionDate and dueDate get
		// a mapping. Any other timestamp, e.g. a custom date attribute, stays a plain date-time
		// field.
		if ("creationDate".equals(property.getId())) {
			dateTimeFieldBuilder.mapsTo(ArtifactFields.CREATED);
		} else if ("modified".equals(property.getId())) {
			dateTimeFieldBuilder.mapsTo(ArtifactFields.MODIFIED);
		} else if ("resolutionDate".equals(property.getId())) {
			dateTimeFieldBuilder.mapsTo(ArtifactFields.COMPLETED);
		} else if ("dueDate".equals(property.getId())) {
			dateTimeFieldBuilder.mapsTo(ArtifactFields.DUE);
		}
		return dateTimeFieldBuilder;
	}

}
