package com.selvovo.connector.atlassian.jira.convert;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.constraint.DateTimeFieldConstraints;
import com.selvovo.artifacts.schema.constraint.DateTimePrecision;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.Dates;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A converter between Jira field values provided as strings and Date values. Be careful whether or not we are dealing
 * with dateTime or date only values.
 */

class JiraStringDateValueConverter
        implements ToEntityValueConverter<String, Date>, ToModelValueConverter<Date, String> {

    /**
     * Default date-time format, used for both parsing and writing full timestamps.
     */
    private static final Dates DATETIMES = Dates.newDatesBuilder().create();

    /**
     * Date-only format, used when writing fields whose precision is days.
     */
    private static final Dates DATES = Dates.newDatesBuilder().withFormatPattern("yyyy-MM-dd").create();

    @Override
    public @Nullable Date toEntityValue(Entity entity, Field<Date> field, String value) {
        Date result = null;
        // A null or empty string gives no date.
        if (!Strings.isNullOrEmpty(value)) {
            try {
                // A value that is not a formatted date-time is retried as epoch milliseconds. For
                // example, "1000" is one second after the epoch.
                result = DATETIMES.parse(value);
            } catch (IllegalArgumentException exception) {
                // Check to see if we get a number that we can use as the timestamp.
                result = tryParseAsTimestamp(value);
            }
        }
        return result;
    }

    /**
     * A non-numeric string gives null instead of throwing.
     */
    private @Nullable Date tryParseAsTimestamp(String timestamp) {
        try {
            return new Date(Long.parseLong(timestamp));
        } catch (NumberFormatException exception) {
            // no need to handle
        }
        return null;
    }

    @Override
    public @Nullable String toModelValue(Entity entity, Field<Date> field, Date value) {

        // Zephyr types use their own format whatever the field's precision, so they are checked
        // first.
        if (isZephyrType(entity)) {
            return JiraConstants.ZEPHYR_TEST_CYCLE_DATES.format(value);
        }

        FieldConstraints constraints = field.getConstraints();

        // Only day precision writes a date alone. Every other case writes the full date-time.
        if (isDatePrecisionField(constraints)) {
            return DATES.format(value);
        }

        return DATETIMES.format(value);
    }

    private boolean isZephyrType(Entity entity) {
        // The type field must exist in the schema before the entity can be asked whether it is a
        // Zephyr type.
        return entity.getSchema().hasField(ArtifactFields.TYPE) && ZephyrHelper.isZephyrType(entity);
    }

    private boolean isDatePrecisionField(FieldConstraints constraints) {
        // The precision configuration is read as DateTimePrecision, so it must hold that type.
        return constraints.hasConstraint(DateTimeFieldConstraints.PRECISION)
                && constraints.getConfiguration(DateTimeFieldConstraints.PRECISION)
                        .getPrecision().equals(TimeUnit.DAYS);
    }

}
