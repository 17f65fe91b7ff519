/*
 * Converts dates to and from ISO-8601 strings in UTC, and reads a fixed far-future sentinel
 * instant as "no date", returning null for it.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

public class TfsRestDateConverter implements ToModelValueConverter<Date, String>, ToEntityValueConverter<String, Date> {

    /**
     * Sentinel instant that stands for an absent date. It is compared by instant with isEqual, so
     * the same moment written with another offset also matches.
     */
    private static final ZonedDateTime NULL_DATE = ZonedDateTime.of(9999, 1, 1, 0, 0, 0, 0, ZoneOffset.UTC);

    @Override
    public @Nullable String toModelValue(Entity entity, Field<Date> field, Date value) {
        // The date is shifted to UTC first, so the written string ends in Z whatever the JVM's
        // default zone is.
        ZonedDateTime zonedDateTime = value.toInstant().atZone(ZoneOffset.UTC);
        return getDateTimeFormatter().format(zonedDateTime);
    }

    @Override
    public @Nullable Date toEntityValue(Entity entity, Field<Date> field, String value) {
        // The string must carry an offset or zone; without one, parsing into a ZonedDateTime
        // throws DateTimeParseException.
        ZonedDateTime zonedDateTime = ZonedDateTime.parse(value, getDateTimeFormatter());

        return isNullDate(zonedDateTime) ? null : Date.from(zonedDateTime.toInstant());
    }

    private DateTimeFormatter getDateTimeFormatter() {
        return DateTimeFormatter.ISO_DATE_TIME;
    }

    private boolean isNullDate(ZonedDateTime zonedDateTime) {
        return NULL_DATE.isEqual(zonedDateTime);
    }

}
