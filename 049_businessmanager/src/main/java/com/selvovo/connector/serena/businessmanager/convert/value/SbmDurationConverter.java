/*
 * Converts durations to and from a whole number of seconds held as server text.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldValue;

import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

public class SbmDurationConverter implements ToEntityValueConverter<SbmFieldValue, Duration>,
        ToModelValueConverter<Duration, SbmFieldValue> {

    @Override
    public SbmFieldValue toModelValue(Entity entity, Field<Duration> field, Duration value) {
        // The seconds count is written in decimal, so a duration of 3600 seconds is sent as
        // "3600".
        return new SbmFieldValue(String.valueOf(value.getAsSeconds()));
    }

    @Override
    @Nullable
    public Duration toEntityValue(Entity entity, Field<Duration> field, SbmFieldValue value) {

        // Empty and negative values are treated as no duration.
        if (Strings.isNullOrEmpty(value.getInternalValue())) {
            return null;
        }
        // Non-numeric text, including a decimal such as "1.5", makes Long.parseLong throw
        // NumberFormatException.
        long internalValue = Long.parseLong(value.getInternalValue());
        if (internalValue < 0) {
            return null;
        }
        // For example, "3600" becomes a duration of 3600 seconds, while "-1" has already returned
        // null above.
        return Duration.create(internalValue, TimeUnit.SECONDS);
    }

}
