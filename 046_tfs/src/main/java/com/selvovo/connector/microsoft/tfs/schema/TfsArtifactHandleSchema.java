/*
 * Declares the read-only fields that locate a TFS artifact handle. Collection, project and type
 * form a dependency chain, followed by the test plan, suite and run ids and the artifact id.
 * getArtifactHandleFields returns them in declaration order.
 */
package com.selvovo.connector.microsoft.tfs.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Schema for TFS specific {@link ArtifactHandle}.
 * 
 */
public class TfsArtifactHandleSchema extends DefineArtifactHandleSchemaOperation {

    /**
     * Marks an id that does not apply. As the minimum value for the plan, suite and run ids, it
     * lets -1 pass while -2 is rejected.
     */
    public static final Long HANDLE_ID_NOT_APPLICABLE = -1L;

    public static final Field<ValueWithLabel> COLLECTION = TfsFieldBuilders.collection().readOnly().create();

    /**
     * PROJECT depends on COLLECTION and TYPE depends on PROJECT; both carry IS_TEST_ITEM_API_FIELD
     * set to true.
     */
    public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField()
            .mapsTo(TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT).required().readOnly().dependsOn(COLLECTION)
            .property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true).create();

    public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField()
            .mapsTo(TfsFieldTemplates.ARTIFACT_HANDLE_TYPE).required().readOnly().dependsOn(PROJECT)
            .property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true).create();

    public static final Field<Long> TEST_PLAN_ID = Fields.newLongField().mapsTo(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_PLAN).minValue(HANDLE_ID_NOT_APPLICABLE).required().readOnly().create();

    public static final Field<Long> TEST_SUITE_ID = Fields.newLongField().mapsTo(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_SUITE).minValue(HANDLE_ID_NOT_APPLICABLE).required().readOnly().create();

    public static final Field<Long> TEST_RUN_ID = Fields.newLongField().mapsTo(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_RUN).minValue(HANDLE_ID_NOT_APPLICABLE).required().readOnly().create();
    /**
     * The range is 0 to Integer.MAX_VALUE (2147483647), so the Long always fits an int, and -1 is
     * not accepted here.
     */
    public static final Field<Long> ID = Fields.newLongField().mapsTo(TfsFieldTemplates.ID).minValue(0l).maxValue((long) Integer.MAX_VALUE)
            .required().readOnly().create();

    /**
     * @return {@link Artifact} related fields related as context to {@link ArtifactHandle}.
     */
    public static List<Field<?>> getArtifactHandleFields() {
        // Each call builds a new list in the order collection, project, type, plan, suite, run,
        // id.
        return Stream.of(COLLECTION, PROJECT, TYPE, TEST_PLAN_ID, TEST_SUITE_ID, TEST_RUN_ID, ID).collect(Collectors.toList());
    }
}
