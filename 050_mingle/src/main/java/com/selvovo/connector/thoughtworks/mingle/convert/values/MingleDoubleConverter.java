/*
 * Maps numeric Mingle card properties to Double values and back, using Double's own parsing and
 * text forms.
 */
package com.selvovo.connector.thoughtworks.mingle.convert.values;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.thoughtworks.mingle.model.MingleCardPropertyValue;

import org.eclipse.jdt.annotation.Nullable;

public class MingleDoubleConverter extends MingleFieldValueConverter<Double> {

    protected MingleDoubleConverter(Field<Double> field) {
        super(field);
    }

    @Override
    @Nullable
    public Double convertToTypedValue(@Nullable Object oValue, ArtifactService service, Entity entity) {
        if (oValue == null) {
            return null;
        }
        // Any non-null input must be a MingleCardPropertyValue or the cast throws; "3.5" gives
        // 3.5, while non-numeric text such as "abc" makes Double.valueOf throw
        // NumberFormatException.
        String doubleString = ((MingleCardPropertyValue) oValue).getValue();
        return doubleString == null ? null : Double.valueOf(doubleString);
    }

    @Override
    @Nullable
    public String convertToString(@Nullable Double value) {
        // Double.toString renders a whole number as "3.0", not "3".
        return value == null ? null : value.toString();
    }

}
