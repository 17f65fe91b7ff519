/*
 * Conversion failure exception whose message names the value, field and source and target types,
 * while keeping the underlying cause.
 */
package com.selvovo.internal.artifacts.spi.conversion;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ValueConversionException;

import java.lang.reflect.Type;
import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class DefaultValueConversionException extends ValueConversionException {

    private static final long serialVersionUID = 1L;

    public DefaultValueConversionException(final Field<?> field, final Type fromType, final Type toType, @Nullable final Object value,
            final Throwable cause) {
        super(constructDetailMessage(field, fromType, toType, value), cause);
    }

    private static String constructDetailMessage(final Field<?> field, final Type fromType, final Type toType, @Nullable final Object value) {
        // MessageFormat uses toString for field and types, so a Class appears as "class
        // java.lang.String"; a null value prints as null, and numbers get locale grouping, such as
        // 1,234.
        return MessageFormat.format("Failed to convert value \"{0}\" for field {1} from type {2} to type {3}",
                value, field, fromType, toType);
    }
}
