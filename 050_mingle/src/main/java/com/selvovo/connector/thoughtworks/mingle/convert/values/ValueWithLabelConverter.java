/*
 * Resolves Mingle's option text to one of the ValueWithLabel options that the artifact service
 * lists for the entity and field, and writes an option back as its label.
 */
package com.selvovo.connector.thoughtworks.mingle.convert.values;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.thoughtworks.mingle.model.MingleCardPropertyValue;

import org.eclipse.jdt.annotation.Nullable;

public class ValueWithLabelConverter extends MingleFieldValueConverter<ValueWithLabel> {

    protected ValueWithLabelConverter(Field<ValueWithLabel> field) {
        super(field);
    }

    @Override
    @Nullable
    public ValueWithLabel convertToTypedValue(@Nullable Object oValue, ArtifactService service, Entity entity) {
        if (oValue == null) {
            return null;
        }

        // Other objects fall back to toString, while a card property replaces that with its inner
        // value, which may be null.
        String value = oValue.toString();
        if (oValue instanceof MingleCardPropertyValue) {
            value = ((MingleCardPropertyValue) oValue).getValue();
        }

        if (value == null) {
            return null;
        }

        // Matching is by exact, case-sensitive label equality, and the first listed match wins.
        // Text with no matching option gives null rather than an error, so "high" does not match
        // the label "High".
        for (ValueWithLabel option : service.listOptions(entity, field)) {
            if (value.equals(option.getLabel())) {
                return option;
            }
        }

        return null;
    }

    @Override
    @Nullable
    public String convertToString(@Nullable ValueWithLabel value) {
        return value == null ? null : value.getLabel();
    }
}
