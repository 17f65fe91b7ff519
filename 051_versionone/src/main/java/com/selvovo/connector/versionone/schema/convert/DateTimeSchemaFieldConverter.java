/*
 * Converts non-custom VersionOne Date attributes into date-time fields bounded from
 * 1753-01-01T00:00:00 to 9999-12-31T23:59:59. createField ties PlannedStart and PlannedEnd to
 * their templates with an ordering rule, and mapToStandardField maps the UTC create and change
 * dates to the standard created and modified fields.
 */
package com.selvovo.connector.versionone.schema.convert;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.versionone.model.VersionOneAttributeDefinition;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;

public class DateTimeSchemaFieldConverter extends
		VersionOneSchemaFieldConverter<DateTimeFieldBuilder> {
	private static final String CREATE_DATE_UTC = "CreateDateUTC";
	private static final String CHANGE_DATE_UTC = "ChangeDateUTC";
	private static final String PLANNED_START = "PlannedStart";
	private static final String PLANNED_END = "PlannedEnd";

	@Override
	protected boolean canConvert(VersionOneAttributeDefinition attributeDef) {
		// The negated isCustom test is the exact complement of DateSchemaFieldConverter's, so the
		// two never both accept an attribute.
		return DateSchemaFieldConverter.ATTRIBUTE_TYPE_DATE
				.equals(attributeDef.getAttributeType())
				&& !attributeDef.isCustom();
	}

	@Override
	protected DateTimeFieldBuilder createField(VersionOneAttributeDefinition attributeDef,
			ManagedFields managedFields) {
		DateTimeFieldBuilder dateTimeFieldBuilder = managedFields.newDateTimeField()
				.minValue(DateTimeFieldBuilder.newIso8601DateTime("1753-01-01T00:00:00"))
				.maxValue(DateTimeFieldBuilder.newIso8601DateTime("9999-12-31T23:59:59"));
		
		// Set relevant constraints for when planned start/end are seen.
		if (PLANNED_START.equals(attributeDef.getName())) {
			// The before/after pair names the templates both fields map to, so the ordering rule
			// is stated from each side.
			dateTimeFieldBuilder.mapsTo(VersionOneFieldTemplates.PLANNED_START);
			dateTimeFieldBuilder.before(VersionOneFieldTemplates.PLANNED_END);
		} else if (PLANNED_END.equals(attributeDef.getName())) {
			dateTimeFieldBuilder.mapsTo(VersionOneFieldTemplates.PLANNED_END);
			dateTimeFieldBuilder.after(VersionOneFieldTemplates.PLANNED_START);
		}
		return dateTimeFieldBuilder;
	}

	@Override
	protected boolean mapToStandardField(DateTimeFieldBuilder field,
			VersionOneAttributeDefinition attributeDef) {
		// Matching is by exact attribute name; any other non-custom date stays unmapped.
		if (CREATE_DATE_UTC.equals(attributeDef.getName())) {
			field.mapsTo(ArtifactFields.CREATED);
			return true;
		} else if (CHANGE_DATE_UTC.equals(attributeDef.getName())) {
			field.mapsTo(ArtifactFields.MODIFIED);
			return true;
		}
		return false;
	}
}
