/*
 * Converts Boolean field values to and from text. Serializing uses toString. Deserializing returns
 * null for null or empty input and accepts only the exact strings Boolean.toString produces. Any
 * other text is rejected with a ConnectorException.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.google.common.base.Strings;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

class BooleanSerializer implements ValueSerializer<Boolean> {

    @Override
    public String serialize(Boolean value, Field<?> field) {
        return value.toString();
    }

    @Override
    public @Nullable Boolean deserialize(String value, Field<?> field) {
        if (Strings.isNullOrEmpty(value)) {
            return null;
        } else if (value.equals(Boolean.TRUE.toString()) || value.equals(Boolean.FALSE.toString())) {
            return Boolean.valueOf(value);
        }
        throw new ConnectorException(MessageFormat.format("Error deserializing boolean: {0}", value));
    }

    @Override
    public Class<Boolean> getType() {
        return Boolean.class;
    }

}
