/*
 * Builds the Gson date setup: a fluent holder pairs one DateFormat with a time zone, which is UTC
 * unless timeZone is called. apply sets that zone on the format and registers a DateTypeAdapter
 * for Date on the builder. The static helpers also give package code US-locale, UTC
 * SimpleDateFormats for the ISO 8601 date and date-time patterns.
 */
package com.selvovo.artifacts.rest.json;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.gson.GsonBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GsonDates {
	static final String ISO_8601_DATE_FORMAT = "yyyy-MM-dd";
	/**
	 * The Z letter prints the offset without a colon, e.g. +0000.
	 */
	static final String ISO_8601_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	
	static DateFormat createDateFormatInTimeZoneUtc(String pattern) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
		// A fixed locale and zone keep the output independent of the host's defaults.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat;
	}
	
	private final DateFormat format;
	private TimeZone timeZone = checkNotNull(TimeZone.getTimeZone("UTC"));

	public static GsonDates format(DateFormat dateFormat) {
		return new GsonDates(dateFormat);
	}
	
	public static GsonDates iso8601Date() {
		return format(createDateFormatInTimeZoneUtc(ISO_8601_DATE_FORMAT));
	}

	public static GsonDates iso8601DateTime() {
		return format(createDateFormatInTimeZoneUtc(ISO_8601_DATE_TIME_FORMAT));
	}

	public GsonDates timeZone(TimeZone timeZone) {
		this.timeZone = checkNotNull(timeZone, "Must provide a timeZone");
		return this;
	}

	public void apply(GsonBuilder builder) {
		checkNotNull(builder, "Must provide a builder");
		// The zone is written into the format object at apply time and replaces the UTC zone set
		// by the factories; adapters from repeated apply calls share this same format.
		format.setTimeZone(timeZone);
		builder.registerTypeAdapter(Date.class, new DateTypeAdapter(format));
	}

	private GsonDates(DateFormat dateFormat) {
		this.format = checkNotNull(dateFormat, "Must provide a dateFormat");
	}
}
