/*
 * Converts between raw VersionOne strings and RichText values. Incoming text is wrapped with a
 * media type picked by field, outgoing values give back only their content, and null passes
 * through in both directions.
 */
package com.selvovo.connector.versionone.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.versionone.BuilderProvider;
import com.selvovo.connector.versionone.VersionOneHtmlMarkupLanguageProvider;
import com.selvovo.connector.versionone.crud.comment.VersionOneCommentSchema;
import com.selvovo.connector.versionone.model.VersionOneAsset;

import org.eclipse.jdt.annotation.Nullable;

class VersionOneRichTextConverter extends VersionOneFieldValueConverter<RichText> {

    public VersionOneRichTextConverter(Field<?> field) {
        super(field);
    }

    @Override
    @Nullable
    public RichText convertToArtifactValue(@Nullable String value, VersionOneAsset asset, Entity entity,
            ArtifactOptionsProvider optionsProvider, BuilderProvider builderProvider) {
        return value == null ? null : RichText.create(value, getMediaType());
    }

    private MediaType getMediaType() {
        // The comment schema's CONTENT field is the single case read as plain text; every other
        // field handled by this converter is tagged with the VersionOne HTML media type.
        if (VersionOneCommentSchema.CONTENT.equals(field)) {
            return MediaType.TEXT_PLAIN;
        } else {
            return VersionOneHtmlMarkupLanguageProvider.MEDIA_TYPE_VERSION_ONE_HTML;
        }
    }

    @Override
    @Nullable
    protected String convertToVersionOneValue(@Nullable RichText value) {
        // Only the content string is sent back, so the media type chosen on read does not travel
        // to VersionOne.
        return value == null ? null : value.getContent();
    }
}
