/*
 * Converts rich text into its plain string content for the model, in one direction only.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.RichText;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts {@linkplain RichText}s to Strings holding their content
 */
public class SbmRichTextToStringConverter implements ToModelValueConverter<RichText, String> {

    @Nullable
    @Override
    public String toModelValue(Entity context, Field<RichText> path, RichText value) {
        // Empty rich text gives "" instead of null, so the receiving model code always gets a
        // non-null string.
        return value.isEmpty() ? "" : value.getContent();
    }

}
