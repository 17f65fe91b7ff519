/*
 * Converts doubles to and from server text, writing them with String.valueOf and reading them with
 * Double.valueOf.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldValue;

import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;

public class SbmDoubleConverter implements ToEntityValueConverter<SbmFieldValue, Double>,
        ToModelValueConverter<Double, SbmFieldValue> {

    static final String EMPTY_DOUBLE_VALUE = "4294967295";
    /**
     * Matches the marker alone or followed by a decimal point and one or more zeros.
     */
    private static final Pattern EMPTY_DOUBLE_PATTERN = Pattern.compile(EMPTY_DOUBLE_VALUE + "(\\.0+)?");

    @Override
    public SbmFieldValue toModelValue(Entity entity, Field<Double> field, Double value) {
        return new SbmFieldValue(String.valueOf(value));
    }

    @Override
    @Nullable
    public Double toEntityValue(Entity entity, Field<Double> field, SbmFieldValue value) {
        String internalValue = value.getInternalValue();
        // Null, empty text and the EMPTY_DOUBLE_VALUE marker, such as "4294967295" or
        // "4294967295.00", all read as no value. By contrast, "4294967295.5" is parsed as a
        // number, and any other non-numeric text throws NumberFormatException.
        return (Strings.isNullOrEmpty(internalValue) || EMPTY_DOUBLE_PATTERN.matcher(internalValue).matches()) ? null
                : Double.valueOf(internalValue);
    }

}
