/*
 * Turns every LongText attribute into a rich-text field using the VersionOne HTML media type, and
 * maps the Description attribute onto the standard rich-text description field.
 */
package com.selvovo.connector.versionone.schema.convert;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.connector.versionone.VersionOneHtmlMarkupLanguageProvider;
import com.selvovo.connector.versionone.model.VersionOneAttributeDefinition;

class RichTextSchemaFieldConverter extends VersionOneSchemaFieldConverter<RichTextFieldBuilder> {

    private static final String ATTRIBUTE_TYPE_LONG_TEXT = "LongText";
    private static final String FIELD_ID_DESCRIPTION = "Description";

    @Override
    protected boolean canConvert(VersionOneAttributeDefinition attributeDef) {
        // The test looks only at the attribute type, so a LongText attribute of any name or
        // multiplicity is claimed here.
        return ATTRIBUTE_TYPE_LONG_TEXT.equals(attributeDef.getAttributeType());
    }

    @Override
    protected RichTextFieldBuilder createField(VersionOneAttributeDefinition attributeDef, ManagedFields managedFields) {
        return managedFields.newRichTextField()
                .mediaType(VersionOneHtmlMarkupLanguageProvider.MEDIA_TYPE_VERSION_ONE_HTML);
    }

    @Override
    protected boolean mapToStandardField(RichTextFieldBuilder field, VersionOneAttributeDefinition attributeDef) {
        if (FIELD_ID_DESCRIPTION.equals(attributeDef.getName())) {
            field.mapsTo(ArtifactFields.RICH_TEXT_DESCRIPTION)
                    .mediaType(VersionOneHtmlMarkupLanguageProvider.MEDIA_TYPE_VERSION_ONE_HTML);
        }
        // Always false, so even the mapped Description field takes its label from the display name
        // localization map.
        return false;
    }

}
