/*
 * Static factories for Date value converters that can be registered on a
 * DynamicAttributesFieldPopulator, replacing its default epoch-millisecond Date converter. The ISO
 * 8601 variant builds fresh UTC formats on each call, so separate converters share no format
 * instances.
 */
package com.selvovo.artifacts.rest.json;

import static com.selvovo.artifacts.rest.json.GsonDates.ISO_8601_DATE_FORMAT;
import static com.selvovo.artifacts.rest.json.GsonDates.ISO_8601_DATE_TIME_FORMAT;
import static com.selvovo.artifacts.rest.json.GsonDates.createDateFormatInTimeZoneUtc;

import com.selvovo.artifacts.rest.json.DynamicAttributesFieldPopulator.ValueConverter;

import java.text.DateFormat;
import java.util.Date;

public class ValueConverters {
	public static ValueConverter<Date> newIso8601DateValueConverter() {
		return newDateValueConverter(createDateFormatInTimeZoneUtc(ISO_8601_DATE_FORMAT),
				createDateFormatInTimeZoneUtc(ISO_8601_DATE_TIME_FORMAT));
	}

	public static ValueConverter<Date> newDateValueConverter(DateFormat dateFormat, DateFormat dateTimeFormat) {
		return new DateValueConverter(dateFormat, dateTimeFormat);
	}

	/**
	 * A private constructor keeps this holder of static factories from being instantiated.
	 */
	private ValueConverters() {
		super();
	}
}
