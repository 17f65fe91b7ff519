/*
 * Declares the four attributes that identify one ALM artifact: domain, project, type and a numeric
 * entity id, each marked required and read-only.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;

public class AlmArtifactHandleSchema extends DefineArtifactHandleSchemaOperation {
    public static final Field<ValueWithLabel> DOMAIN = Fields.newValueWithLabelField().mapsTo(AlmFieldTemplates.DOMAIN)
            .readOnly().required().create();

    /**
     * Project is declared as depending on DOMAIN and type on PROJECT. This forms the chain domain,
     * project, type that AlmDeleteArtifactOperation reads to build its URL path.
     */
    public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField()
            .mapsTo(ArtifactFields.PROJECT).required().readOnly().dependsOn(DOMAIN).create();

    public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField().mapsTo(ArtifactFields.TYPE)
            .required().readOnly().dependsOn(PROJECT).create();

    /**
     * The id may not be below zero, and it becomes the last path segment of the delete URL.
     */
    public static final Field<Long> ENTITY_ID = Fields.newLongField().required().readOnly().minValue(0L).mapsTo(
            AlmFieldTemplates.ENTITY_ID).create();
}
