/*
 * Parses a numeric string as a double and rounds it to the nearest Long, so "12.0" gives 12 and
 * "12.5" gives 13.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;

import org.eclipse.jdt.annotation.Nullable;

public class TfsRestLongFromStringConverter implements ToEntityValueConverter<String, Long> {

    @Override
    public @Nullable Long toEntityValue(Entity entity, Field<Long> field, String value) {
        Double floatingPointValue = Double.valueOf(value);
        return Math.round(floatingPointValue.doubleValue());
    }

}
