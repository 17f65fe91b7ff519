/*
 * Converts Date values to and from strings. Outgoing dates are always formatted date-only, which
 * drops any time of day. Incoming strings are parsed as a full timestamp with milliseconds and
 * zone offset when they contain a colon, and otherwise as a plain date.
 */
package com.selvovo.connector.hp.alm.convert.values;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.Dates;

import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmDateConverter implements ToModelValueConverter<Date, String>, ToEntityValueConverter<String, Date> {

    static final Dates DATE_FORMAT = Dates.newDatesBuilder().withPatterns("yyyy-MM-dd").create();
    private static final Dates DATE_TIME_FORMAT = Dates.newDatesBuilder().withPatterns("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            .create();

    private static boolean isDateTimeValue(String value) {
        // Only the timestamp pattern contains colons, so a colon anywhere in the value selects it.
        return value.contains(":");
    }

    @Override
    @Nullable
    public String toModelValue(Entity entity, Field<Date> field, Date value) {
        return DATE_FORMAT.format(value);
    }

    @Override
    @Nullable
    public Date toEntityValue(Entity entity, Field<Date> field, String value) {
        if (isDateTimeValue(value)) {
            return DATE_TIME_FORMAT.parse(value);
        } else {
            return DATE_FORMAT.parse(value);
        }
    }

}
