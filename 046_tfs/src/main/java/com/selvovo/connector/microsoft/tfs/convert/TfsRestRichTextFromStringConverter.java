/*
 * Wraps a string as rich text tagged with the TFS HTML media type; this class passes the string on
 * without changing it.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.microsoft.tfs.richtext.TfsHtmlMarkupLanguageProvider;

import org.eclipse.jdt.annotation.Nullable;

public class TfsRestRichTextFromStringConverter implements ToEntityValueConverter<String, RichText> {

    @Override
    public @Nullable RichText toEntityValue(Entity entity, Field<RichText> field, String value) {
        return RichText.create(value, TfsHtmlMarkupLanguageProvider.MEDIA_TYPE_TFS_HTML);
    }

}
