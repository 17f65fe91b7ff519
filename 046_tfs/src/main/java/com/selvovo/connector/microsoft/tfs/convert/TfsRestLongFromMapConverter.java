/*
 * Reads the "id" entry of a map as a Long; a missing or non-numeric id makes Long.valueOf throw
 * NumberFormatException.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class TfsRestLongFromMapConverter implements ToEntityValueConverter<Map<String, String>, Long> {

    @Override
    public @Nullable Long toEntityValue(Entity entity, Field<Long> field, Map<String, String> value) {
        return Long.valueOf(value.get("id"));
    }

}
