/*
 * Supplies fresh field builders for the standard card fields, so callers can still add settings
 * before calling create(). Several builders start from another one: readOnlyProject and
 * readOnlyCardType wrap project and cardType, readOnlyFormattedId wraps formattedId, and cardType
 * embeds a created read-only project field as its dependency.
 */
package com.selvovo.connector.thoughtworks.mingle.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.connector.thoughtworks.mingle.MingleConstants;

import java.nio.charset.StandardCharsets;

/**
 * Canonical definitions of fields which are attached to artifacts.
 * 
 * 
 */
public class MingleFieldBuilders {

    /**
     * A required value-with-label field for the project an artifact belongs to.
     */
    public static ValueWithLabelFieldBuilder project() {
        return Fields.newValueWithLabelField().mapsTo(ArtifactFields.PROJECT).required();
    }

    public static ValueWithLabelFieldBuilder readOnlyProject() {
        return project().readOnly();
    }

    public static ValueWithLabelFieldBuilder readOnlyCardType() {
        return cardType().readOnly();
    }

    /**
     * Required and tied through dependsOn to a read-only project field built by readOnlyProject,
     * under the identity card_type.
     */
    public static ValueWithLabelFieldBuilder cardType() {
        return Fields
                .newValueWithLabelField()
                .identity("card_type")
                .mapsTo(ArtifactFields.TYPE)
                .dependsOn(readOnlyProject().create())
                .required();
    }

    /**
     * The value is a long but may only run from 0 to Integer.MAX_VALUE (2147483647). The field is
     * read-only and required.
     */
    public static LongFieldBuilder number() {
        return Fields
                .newLongField()
                .mapsTo(MingleFieldTemplates.NUMBER)
                .identity("$number")
                .minValue((long) 0)
                .maxValue((long) Integer.MAX_VALUE)
                .readOnly()
                .required();
    }

    public static StringFieldBuilder readOnlyFormattedId() {
        return formattedId().readOnly();
    }

    /**
     * A required string field under the identity $formatted_id. readOnlyFormattedId returns this
     * same builder made read-only.
     */
    public static StringFieldBuilder formattedId() {
        return Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID).identity("$formatted_id").required();
    }

    /**
     * The card's revision, read-only and required, under the identity version.
     */
    public static DefaultFieldBuilder<Revision> version() {
        return Fields
                .newRevisionField()
                .identity("version")
                .mapsTo(ArtifactFields.REVISION)
                .readOnly()
                .required();
    }

    /**
     * Line breaks are allowed, and the length cap of MingleConstants.MAX_STRING_LENGTH is counted
     * in UTF-8 bytes, not characters. Multibyte text therefore reaches it sooner: each euro sign
     * counts as three bytes.
     */
    public static StringFieldBuilder summary() {
        return Fields
                .newStringField()
                .mapsTo(ArtifactFields.SUMMARY)
                .identity("name")
                .maxLengthInBytes(MingleConstants.MAX_STRING_LENGTH, StandardCharsets.UTF_8)
                .withLineBreaks()
                .required();
    }

}
