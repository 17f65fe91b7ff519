/*
 * Converts a date to whole seconds since the epoch. TimeUnit.convert truncates, so 1999
 * milliseconds becomes 1 second and -1500 becomes -1.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts a date to its value in seconds
 */
public class SbmDateToLongConverter implements ToModelValueConverter<Date, Long> {

    @Override
    @Nullable
    public Long toModelValue(Entity entity, Field<Date> field, Date value) {
        return TimeUnit.SECONDS.convert(value.getTime(), TimeUnit.MILLISECONDS);
    }

}
