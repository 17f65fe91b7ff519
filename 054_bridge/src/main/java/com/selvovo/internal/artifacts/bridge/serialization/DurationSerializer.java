/*
 * Stores durations as a decimal count of milliseconds. Null or empty input gives null, and
 * non-integer text raises a ConnectorException.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.google.common.base.Strings;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Duration;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

public class DurationSerializer implements ValueSerializer<Duration> {

    @Override
    public String serialize(Duration value, Field<?> field) {
        return String.valueOf(value.getAsMilliseconds());
    }

    @Override
    public @Nullable Duration deserialize(String value, Field<?> field) {
        if (Strings.isNullOrEmpty(value)) {
            return null;
        } else {
            try {
                // For example, "90000" becomes a 90-second duration. Long.valueOf rejects "1.5"
                // and out-of-range numbers, and both go to the catch.
                return Duration.create(Long.valueOf(value), TimeUnit.MILLISECONDS);
            } catch (NumberFormatException e) {
                throw new ConnectorException(MessageFormat.format("Error deserializing duration: {0}", value), e);
            }
        }
    }

    @Override
    public Class<Duration> getType() {
        return Duration.class;
    }
}
