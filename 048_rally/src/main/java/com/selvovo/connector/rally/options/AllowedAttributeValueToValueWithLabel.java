package com.selvovo.connector.rally.options;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.model.AllowedAttributeValue;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts an {@link AllowedAttributeValue} to a {@link ValueWithLabel}, returning null if the string value of the
 * allowed attribute is null or empty.
 */
public class AllowedAttributeValueToValueWithLabel implements Function<AllowedAttributeValue, ValueWithLabel> {

    @Override
    public @Nullable
    ValueWithLabel apply(@Nullable AllowedAttributeValue input) {
        // A null input fails here despite @Nullable. The non-empty string serves as both value and
        // label, so empty strings map to null.
        String stringValue = Preconditions.checkNotNull(input).getStringValue();
        if (Strings.isNullOrEmpty(stringValue)) {
            return null;
        } else {
            return ValueWithLabel.create(stringValue, stringValue);
        }
    }

}
