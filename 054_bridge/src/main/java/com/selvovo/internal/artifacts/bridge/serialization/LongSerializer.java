/*
 * Converts Long values to and from decimal text. Null or empty input gives null. Text that is not
 * a valid long raises a ConnectorException.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.google.common.base.Strings;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

class LongSerializer implements ValueSerializer<Long> {

    @Override
    public String serialize(Long value, Field<?> field) {
        return value.toString();
    }

    @Override
    public @Nullable Long deserialize(String value, Field<?> field) {
        if (Strings.isNullOrEmpty(value)) {
            return null;
        } else {
            try {
                // Long.valueOf accepts a leading "+" or "-". It rejects decimals, whitespace and
                // values beyond the long range, which go to the catch.
                return Long.valueOf(value);
            } catch (NumberFormatException e) {
                throw new ConnectorException(MessageFormat.format("Error deserializing long: {0}", value), e);
            }
        }
    }

    @Override
    public Class<Long> getType() {
        return Long.class;
    }

}
