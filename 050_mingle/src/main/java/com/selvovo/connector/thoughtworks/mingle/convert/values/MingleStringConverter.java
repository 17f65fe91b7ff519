/*
 * Handles plain text fields: writing returns the value unchanged, and reading unwraps card
 * property values.
 */
package com.selvovo.connector.thoughtworks.mingle.convert.values;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.thoughtworks.mingle.model.MingleCardPropertyValue;

import org.eclipse.jdt.annotation.Nullable;

public class MingleStringConverter extends MingleFieldValueConverter<String> {

    protected MingleStringConverter(Field<String> field) {
        super(field);
    }

    @Override
    @Nullable
    public String convertToTypedValue(@Nullable Object oValue, ArtifactService service, Entity entity) {
        // A card property contributes its inner value, which may be null; any other object is
        // turned into text, so the number 5 arrives as "5".
        if (oValue instanceof MingleCardPropertyValue) {
            return ((MingleCardPropertyValue) oValue).getValue();
        }
        
        return oValue == null ? null : oValue.toString();
    }

    @Override
    @Nullable
    public String convertToString(@Nullable String value) {
        return value;
    }

}
