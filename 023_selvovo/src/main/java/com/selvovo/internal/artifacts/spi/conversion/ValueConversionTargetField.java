/*
 * Holds the non-null field being converted; instantiate seeds a new one per call into the
 * conversion scope for providers.
 */
package com.selvovo.internal.artifacts.spi.conversion;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;

public class ValueConversionTargetField {

    private final Field<?> field;

    public ValueConversionTargetField(Field<?> field) {
        this.field = Preconditions.checkNotNull(field, "Must provide a field");
    }

    public Field<?> getField() {
        return field;
    }
}
