/*
 * Turns single-value Text attributes into string fields capped at 4000 characters. Line breaks are
 * allowed only for names in LINEBREAK_FIELDS. The summary and Number attributes are mapped onto
 * standard fields.
 */
package com.selvovo.connector.versionone.schema.convert;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.connector.versionone.model.VersionOneAttributeDefinition;
import com.selvovo.connector.versionone.schema.VersionOneFields;

import java.util.Set;

class StringSchemaFieldConverter extends VersionOneSchemaFieldConverter<StringFieldBuilder> {

    /**
     * Attribute names whose string fields accept line breaks; every other Text attribute gets a
     * single-line field.
     */
    private static final Set<String> LINEBREAK_FIELDS = ImmutableSet.of("ChangeComment");
    private static final int MAX_LENGTH = 4000;
    private static final String ATTRIBUTE_TYPE_TEXT = "Text";
    private static final String FIELD_ID_FORMATTEDID = "Number";

    @Override
    protected boolean canConvert(VersionOneAttributeDefinition attributeDef) {
        return !attributeDef.isMultiValue() && ATTRIBUTE_TYPE_TEXT.equals(attributeDef.getAttributeType());
    }

    @Override
    protected StringFieldBuilder createField(VersionOneAttributeDefinition attributeDef, ManagedFields managedFields) {
        // ChangeComment gets withLineBreaks on top of the same 4000-character cap.
        if (LINEBREAK_FIELDS.contains(attributeDef.getName())) {
            return managedFields.newStringField().maxLength(MAX_LENGTH).withLineBreaks();
        } else {
            return managedFields.newStringField().maxLength(MAX_LENGTH);
        }
    }

    @Override
    protected boolean mapToStandardField(StringFieldBuilder field, VersionOneAttributeDefinition attributeDef) {
        // Summary maps to SUMMARY but falls through to return false, so its label still comes from
        // the localization map. Number maps to FORMATTED_ID and returns true, so the base convert
        // skips the localized label.
        if (VersionOneFields.SUMMARY.getIdentity().equals(attributeDef.getName())) {
            field.mapsTo(ArtifactFields.SUMMARY);
        } else if (FIELD_ID_FORMATTEDID.equals(attributeDef.getName())) {
            field.mapsTo(ArtifactFields.FORMATTED_ID);
            return true;
        }
        return false;
    }

}
