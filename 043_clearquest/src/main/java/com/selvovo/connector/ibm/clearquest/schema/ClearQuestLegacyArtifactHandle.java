/*
 * Defines the three-field handle schema that identifies records through older URL patterns
 * carrying the database name. It keeps private copies of the database, id and type fields instead
 * of reusing ClearQuestFields. The database field here is bound to its own "$database" template
 * labelled "Database", and TYPE depends on this local DB. defineSchema returns the fields in the
 * order database, id, type.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;

import java.util.List;

/**
 * Artifact handle schema for older url patterns that include the database name.
 */
public class ClearQuestLegacyArtifactHandle extends DefineArtifactHandleSchemaOperation {

    /**
     * Same "$" text as ClearQuestFields.INTERNAL_FIELD_PREFIX, repeated here as a private
     * constant.
     */
    private static final String INTERNAL_FIELD_PREFIX = "$";

    /**
     * Must be initialised before DB below, which maps to it; with the prefix, the identity becomes
     * "$database".
     */
    private static final FieldTemplate<ValueWithLabel> DB_FIELD_TEMPLATE = FieldTemplate.newFieldTemplate(
            INTERNAL_FIELD_PREFIX + "database", "Database");

    /**
     * Specifies the database of an artifact
     */
    private static final Field<ValueWithLabel> DB = Fields.newValueWithLabelField().mapsTo(DB_FIELD_TEMPLATE).required()
            .readOnly().create();

    /**
     * Integer internal id (vs displayed external id)
     */
    private static final Field<Long> ID = Fields.newLongField().mapsTo(ClearQuestFieldTemplates.ID).identity("dbid")
            .required().readOnly().minValue(0L).create();

    /**
     * Record type, such as "TestLines"
     */
    private static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField().mapsTo(ArtifactFields.TYPE)
            .identity("$" + ArtifactFields.TYPE.getIdentity()).dependsOn(DB).required().readOnly().create();

    /**
     * Returns an immutable list whose order, DB then ID then TYPE, is the order in which the
     * handle fields are defined.
     */
    @Override
    protected List<Field<?>> defineSchema() {
        return ImmutableList.of(DB, ID, TYPE);
    }
}
