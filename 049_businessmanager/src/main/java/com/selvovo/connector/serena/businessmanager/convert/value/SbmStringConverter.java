/*
 * Converts between SBM field values and plain strings. Writing maps an empty string to null.
 * Reading returns the internal value for ordinary fields, but the display value for relational
 * fields exposed as strings or marked sub-relational.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.connector.serena.businessmanager.SbmConstants;
import com.selvovo.connector.serena.businessmanager.SbmFieldIds;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldValue;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts {@linkplain SbmFieldValue}s to/from Strings.
 */
public class SbmStringConverter implements ToEntityValueConverter<SbmFieldValue, String>,
        ToModelValueConverter<String, SbmFieldValue> {

    @Nullable
    @Override
    public SbmFieldValue toModelValue(Entity context, Field<String> path, String value) {
        // Empty text gives null, so no empty value is written.
        return value.isEmpty() ? null : new SbmFieldValue(value);
    }

    @Nullable
    @Override
    public String toEntityValue(Entity context, Field<String> path, SbmFieldValue value) {
        // A field takes the display-value path if either its identity is in the
        // relational-as-string set or it carries the sub-relational property; only when neither
        // holds is the internal value used.
        if (!SbmFieldIds.isRelationalFieldSupportedAsString(path.getIdentity())
                && !path.hasProperty(SbmConstants.PROPERTY_IS_SUB_RELATIONAL)) {
            return value.getInternalValue();
        } else {
            return getSubRelationalFieldValue(value);
        }
    }

    @Nullable
    private String getSubRelationalFieldValue(SbmFieldValue value) {
        // An empty display value becomes null, so a relational field with no label reads as no
        // value.
        return Strings.emptyToNull(value.getDisplayValue());
    }

}
