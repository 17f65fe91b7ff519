/*
 * Converts custom VersionOne Date attributes into date-only fields bounded from 1753-01-01 to
 * 9999-12-31; non-custom Date attributes go to DateTimeSchemaFieldConverter.
 */
package com.selvovo.connector.versionone.schema.convert;

import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.versionone.model.VersionOneAttributeDefinition;

public class DateSchemaFieldConverter extends
		VersionOneSchemaFieldConverter<DateFieldBuilder> {
	/**
	 * Package-visible so DateTimeSchemaFieldConverter tests the same type name; the isCustom check
	 * in each canConvert sends every Date attribute to exactly one of the two.
	 */
	final static String ATTRIBUTE_TYPE_DATE = "Date";

	@Override
	protected boolean canConvert(
			VersionOneAttributeDefinition attributeDef) {
		return ATTRIBUTE_TYPE_DATE.equals(attributeDef.getAttributeType()) && attributeDef.isCustom();
	}

	@Override
	protected DateFieldBuilder createField(VersionOneAttributeDefinition attributeDef,
			ManagedFields managedFields) {
		return managedFields.newDateField()
				.minValue(DateFieldBuilder.newIso8601Date("1753-01-01"))
				.maxValue(DateFieldBuilder.newIso8601Date("9999-12-31"));
	}
}
