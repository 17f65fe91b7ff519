/*
 * Carries rich-text field content between Mingle and RichText, tagging incoming text with the
 * media type the field's constraints allow and sending back only the raw content.
 */
package com.selvovo.connector.thoughtworks.mingle.convert.values;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.RichText;

import org.eclipse.jdt.annotation.Nullable;

public class MingleRichTextConverter extends MingleFieldValueConverter<RichText> {

    protected MingleRichTextConverter(Field<RichText> field) {
        super(field);
    }

    @Override
    @Nullable
    public RichText convertToTypedValue(@Nullable Object oValue, ArtifactService service, Entity entity) {
        if (oValue == null) {
            return null;
        }
        MediaType mediaType = field.getConstraints().getRichTextMediaTypeRange();
        // Any non-null object is turned into text with toString, and the field's declared media
        // type is applied whatever format the source text is in.
        return RichText.create(oValue.toString(), mediaType);
    }

    @Override
    @Nullable
    public String convertToString(@Nullable RichText richText) {
        return richText == null ? null : richText.getContent();
    }

}
