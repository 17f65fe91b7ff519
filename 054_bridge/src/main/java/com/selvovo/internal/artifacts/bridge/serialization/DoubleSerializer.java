/*
 * Converts Double values to and from text with toString and Double.valueOf. Null or empty input
 * gives null, and unparsable text raises a ConnectorException.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.google.common.base.Strings;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class DoubleSerializer implements ValueSerializer<Double> {

    @Override
    public String serialize(Double value, Field<?> field) {
        return value.toString();
    }

    @Override
    public @Nullable Double deserialize(String value, Field<?> field) {
        if (Strings.isNullOrEmpty(value)) {
            return null;
        } else {
            try {
                // Double.valueOf trims surrounding whitespace and accepts forms such as "1.0E10",
                // "NaN" and "Infinity", so toString output reads back unchanged.
                return Double.valueOf(value);
            } catch (NumberFormatException e) {
                throw new ConnectorException(MessageFormat.format("Error deserializing double: {0}", value), e);
            }
        }
    }

    @Override
    public Class<Double> getType() {
        return Double.class;
    }

}
