/*
 * Converts between SBM field values holding HTML and rich text, mapping empty rich text and blank
 * HTML to null.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.serena.businessmanager.SbmConstants;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldValue;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts {@linkplain SbmFieldValue}s holding HTML to and from {@linkplain RichText}s
 */
public class SbmRichTextConverter implements ToEntityValueConverter<SbmFieldValue, RichText>,
    ToModelValueConverter<RichText, SbmFieldValue> {

    @Nullable
    @Override
    public SbmFieldValue toModelValue(Entity context, Field<RichText> path, RichText value) {
        // Empty rich text gives null, so no empty field value is written.
        return value.isEmpty() ? null : new SbmFieldValue(value.getContent());
    }

    @Nullable
    @Override
    public RichText toEntityValue(Entity context, Field<RichText> path, SbmFieldValue value) {
        // nullToEmpty plus trim treat null, "" and whitespace-only text alike, so "   " reads back
        // as no value; otherwise the untrimmed text is kept.
        if (Strings.nullToEmpty(value.getInternalValue()).trim().isEmpty()) {
            return null;
        }
        // Content read from SBM is always tagged with the connector's HTML media type.
        return RichText.create(value.getInternalValue(), SbmConstants.MEDIA_TYPE_HTML);
    }

}
