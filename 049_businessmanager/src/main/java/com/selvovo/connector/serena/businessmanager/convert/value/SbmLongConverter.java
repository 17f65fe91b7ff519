/*
 * Converts between SBM field values holding whole numbers and Long, treating empty text or the
 * Integer.MAX_VALUE marker as no value.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldValue;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts {@linkplain SbmFieldValue}s holding Long SBM values to and from Java Long objects.
 */
public class SbmLongConverter implements ToEntityValueConverter<SbmFieldValue, Long>,
        ToModelValueConverter<Long, SbmFieldValue> {
    /**
     * SBM's text for an absent integer; for example, an internal value of "2147483647" reads back
     * as null rather than as a number.
     */
    static final String EMPTY_INTEGER_VALUE = String.valueOf(Integer.MAX_VALUE);

    @Nullable
    @Override
    public SbmFieldValue toModelValue(Entity context, Field<Long> path, Long value) {
        // The number is written as its decimal text, so 42L becomes "42".
        return new SbmFieldValue(String.valueOf(value));

    }

    @Nullable
    @Override
    public Long toEntityValue(Entity context, Field<Long> path, SbmFieldValue value) {
        String internalValue = value.getInternalValue();
        if (Strings.isNullOrEmpty(internalValue) || EMPTY_INTEGER_VALUE.equals(internalValue)) {
            return null;
        }

        // Any other text must be a decimal long; non-numeric text makes Long.valueOf throw
        // NumberFormatException.
        return Long.valueOf(internalValue);
    }

}
