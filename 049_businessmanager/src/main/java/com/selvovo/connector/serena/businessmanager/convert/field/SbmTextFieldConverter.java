/*
 * Turns SBM fields into string schema fields limited to 255 characters. canConvert accepts three
 * kinds: fixed-text fields, relational fields whose id is listed as supported as a string, and
 * sub-relational fields whose type would otherwise make them value-with-label or multi-selection.
 * createFieldBuilder maps TITLE or NAME to the required standard summary.
 */
package com.selvovo.connector.serena.businessmanager.convert.field;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.SbmFieldIds;
import com.selvovo.connector.serena.businessmanager.model.SbmField;

/**
 * Converts fields of type FLDTYPE-TEXT with attribute FIELD_ATTRIBUTE_FIXEDTEXT, relational fields supported as
 * strings and supported sub-relational fields to a string field.
 */
public class SbmTextFieldConverter extends SbmFieldConverter {

    /**
     * Identifier for fields of type FLDTYPE-TEXT
     */
    private static final String TEXT_TYPE = "FLDTYPE-TEXT";

    /**
     * Attribute for fields of type FLDTYPE-TEXT that marks string (i.e. "FIELD_ATTRIBUTE_FIXEDTEXT") fields.
     */
    private static final int FIELD_ATTRIBUTE_FIXEDTEXT = 1;

    @Override
    protected boolean canConvert(SbmField field, ValueWithLabel artifactType) {
        // The relational-id check does not look at the field type, so any field whose id is in
        // that list qualifies.
        return (TEXT_TYPE.equals(field.getType()) && FIELD_ATTRIBUTE_FIXEDTEXT == field.getAttribute())
                || SbmFieldIds.isRelationalFieldSupportedAsString(field.getIdOfFieldIdChecked())
                || isSubRelationalFieldSupportedAsString(field);
    }

    private boolean isSubRelationalFieldSupportedAsString(SbmField field) {
        // The value-with-label and multi-value-with-label converters both reject sub-relational
        // fields, so this is where such fields are converted, as plain strings.
        return field.isSubRelational()
                && (isFieldTypeSupportedAsValueWithLabel(field) || "FLDTYPE-MULTIPLE-SELECTION".equals(field.getType()));
    }

    @Override
    protected FieldBuilder<?, ?> createFieldBuilder(SbmField field, RepositoryState repoState,
            ValueWithLabel artifactType, ManagedFields managedFields) {
        StringFieldBuilder builder = managedFields.newStringField().maxLength(255);

        String fieldId = field.getIdOfFieldIdChecked();
        // TITLE and NAME both map to the summary and are made required, so whichever of them the
        // table has becomes the artifact's summary.
        if ("TITLE".equals(fieldId) || "NAME".equals(fieldId)) {
            setAsStandardField(builder.mapsTo(ArtifactFields.SUMMARY).required());
        }

        return builder;
    }
}
