/*
 * Builds each search field once as a static constant. Initializers run in declaration order, and
 * SEARCH_ITERATION relies on that: it depends on SEARCH_PROJECT, which must already be set when
 * its initializer runs. Moving SEARCH_PROJECT below it would pass null to dependsOn.
 */
package com.selvovo.connector.versionone.search;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;
import com.selvovo.connector.versionone.schema.VersionOneFields;

/**
 * Provides Field definitions for use in searches, avoiding duplicates of Field instances for the same Field.
 */
public class VersionOneSearchFields {
    /**
     * Private, so the class is never instantiated from outside; only its constants are used.
     */
    private VersionOneSearchFields() {
    }

    public static final Field<ValueWithLabel> SEARCH_PROJECT = VersionOneFields.LEGACY_PROJECT;

    /**
     * A required field bound to the iteration template and declared dependent on the project
     * field. It is marked as a relation field whose related type is the iteration template's
     * identity.
     */
    public static final Field<ValueWithLabel> SEARCH_ITERATION =
    Fields
            .newValueWithLabelField()
            .mapsTo(VersionOneFieldTemplates.ITERATION)
            .required()
            .dependsOn(SEARCH_PROJECT)
            .property(VersionOneFieldProperties.PROPERTY_RELATION_FIELD, Boolean.TRUE.toString())
            .property(VersionOneFieldProperties.PROPERTY_RELATION_FIELD_TYPE,
                    VersionOneFieldTemplates.ITERATION.getIdentity()).create();

    public static final Field<ValueWithLabel> SEARCH_TYPE = Fields.newValueWithLabelField()
            .mapsTo(ArtifactFields.TYPE).identity("AssetType").required().create();

    /**
     * Has no mapsTo, unlike the type and ID fields; it is identified only by "since".
     */
    public static final Field<ValueWithLabel> SEARCH_SINCE = Fields.newValueWithLabelField().identity("since")
            .label("Last Changed On").required().create();

    public static final Field<String> FORMATTED_ID = Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID)
            .identity("Number").required().create();

    public static final Field<String> QUERY_STRING = Fields.newStringField().identity("query-string")
            .label("Server Query String").required().create();

}
