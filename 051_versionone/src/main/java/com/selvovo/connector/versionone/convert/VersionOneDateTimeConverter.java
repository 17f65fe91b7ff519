/*
 * Parses and formats VersionOne date or date-time text. It builds a Dates helper with a single
 * pattern chosen by the field's precision constraint: date-only when the precision is DAYS,
 * otherwise a timestamp with milliseconds. On read, null or empty text yields null; on write, a
 * null Date yields null.
 */
package com.selvovo.connector.versionone.convert;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.DateTimeFieldConstraints;
import com.selvovo.artifacts.schema.constraint.DateTimePrecision;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.Dates;
import com.selvovo.connector.versionone.BuilderProvider;
import com.selvovo.connector.versionone.model.VersionOneAsset;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

class VersionOneDateTimeConverter extends VersionOneFieldValueConverter<Date> {

    public VersionOneDateTimeConverter(Field<?> field) {
        super(field);
    }

    @Override
    @Nullable
    public Date convertToArtifactValue(@Nullable String value, VersionOneAsset asset, Entity entity,
            ArtifactOptionsProvider optionsProvider,
            BuilderProvider builderProvider) {
        // Empty text is treated like a missing value instead of being passed to the parser.
        return Strings.isNullOrEmpty(value) ? null : dateFormat().parse(Preconditions.checkNotNull(value));
    }

    @Override
    @Nullable
    protected String convertToVersionOneValue(@Nullable Date value) {
        return value == null ? null : dateFormat().format(value);
    }

    private Dates dateFormat() {
        // A new Dates instance is built on every call, so the pattern always follows the field's
        // current constraints.
        return Dates.newDatesBuilder().withPatterns(dateFormatString()).create();
    }

    private String dateFormatString() {
        // A date-only field reads and writes just year, month and day, which drops any time of day
        // when a Date is formatted.
        return isDateField() ? "yyyy-MM-dd" : "yyyy-MM-dd'T'HH:mm:ss.SSS";
    }

    /**
     * Based on precision determine if this represents a date rather than date-time
     */
    private boolean isDateField() {
        // Both checks are required. A field without a PRECISION constraint, or with a precision
        // finer than DAYS, such as HOURS, uses the full timestamp pattern.
        return field.getConstraints().hasConstraint(DateTimeFieldConstraints.PRECISION)
                && TimeUnit.DAYS.equals(field.getConstraints()
                        .<DateTimePrecision> getConfiguration(DateTimeFieldConstraints.PRECISION).getPrecision());
    }
}
