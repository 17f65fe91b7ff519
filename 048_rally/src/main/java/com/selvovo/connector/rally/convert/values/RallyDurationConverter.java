/*
 * Converts between hour values held as decimal strings and Duration values in whole minutes.
 */
package com.selvovo.connector.rally.convert.values;

import com.selvovo.artifacts.rest.json.DynamicAttributesFieldPopulator;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Duration;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

public class RallyDurationConverter extends DynamicAttributesFieldPopulator.ValueConverter<Duration> {

    @Override
    @Nullable
    public Duration convert(Field<?> field, Object value) {
        if (value instanceof String) {
            // Non-numeric strings raise NumberFormatException, and non-strings, null included,
            // give null.
            return convert(Double.parseDouble((String) value));
        }
        return null;
    }

    public Duration convert(double value) {
        // convert to minutes
        long timeInMinutes = (long) (value * 60.0);
        return Duration.create(timeInMinutes, TimeUnit.MINUTES);
    }

    public String convertToString(Duration duration) {
        Double hours = duration.getAsMinutes() / 60.0;
        // The result keeps at most two decimals: 100 minutes is 1.666... hours, formatted as 1.67.
        return MessageFormat.format("{0,number,#.##}", hours);
    }

}
