/*
 * Turns SBM memo text fields into HTML rich-text schema fields and maps the DESCRIPTION field to
 * the standard rich-text description.
 */
package com.selvovo.connector.serena.businessmanager.convert.field;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.SbmConstants;
import com.selvovo.connector.serena.businessmanager.model.SbmField;

/**
 * Converts fields of type FLDTYPE-TEXT with attribute FIELD_ATTRIBUTE_MEMO to a rich-text field.
 */
public class SbmRichTextFieldConverter extends SbmFieldConverter {

    /**
     * Identifier for fields of type FLDTYPE-TEXT
     */
    private static final String TEXT_TYPE = "FLDTYPE-TEXT";

    /**
     * Attribute for fields of type FLDTYPE-TEXT that marks memo (i.e. "FIELD_ATTRIBUTE_MEMO") fields.
     */
    private static final int FIELD_ATTRIBUTE_MEMO = 0;

    @Override
    protected boolean canConvert(SbmField field, ValueWithLabel artifactType) {
        // Both the text type and the memo attribute must match. A FLDTYPE-TEXT field with
        // attribute 1 is rejected here and is accepted by the string converter instead.
        return TEXT_TYPE.equals(field.getType()) && FIELD_ATTRIBUTE_MEMO == field.getAttribute();
    }

    @Override
    protected FieldBuilder<?, ?> createFieldBuilder(SbmField field, RepositoryState repoState,
            ValueWithLabel artifactType, ManagedFields managedFields) {
        // Every field built here declares HTML as its media type, whatever the field id.
        RichTextFieldBuilder builder = managedFields.newRichTextField().mediaType(SbmConstants.MEDIA_TYPE_HTML);

        String fieldId = field.getIdOfFieldIdChecked();
        // Only DESCRIPTION is mapped and marked as a standard field. Other memo fields stay
        // unmapped rich-text fields.
        if ("DESCRIPTION".equals(fieldId)) {
            builder.mapsTo(ArtifactFields.RICH_TEXT_DESCRIPTION);
            builder.property(SbmConstants.PROPERTY_IS_STANDARD_FIELD, true);
        }

        return builder;
    }
}
