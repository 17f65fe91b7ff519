/*
 * Builds the field list for an Xray test run, choosing between a short creation schema and a full
 * schema by the type given at construction. defineSchema starts with project, issue type and two
 * artifact-link keys, one for the test and one for the test execution. The link builders make
 * those keys editable for creation and read-only otherwise. For any other type the list grows with
 * ids, summary, revision, status, comment, assignee, executor, and start and finish times, most of
 * them read-only.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.transform.JiraSchemaBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *  Builds the schema of Jira XRay TestRun
 */
public class XRayTestRunSchemaBuilder {

    /**
     * Null is accepted here and only rejected when defineSchema runs.
     */
    private final JiraSchemaBuilder.JiraSchemaType schemaType;

    /**
     * The API id and the issue id, labelled ID, are both required and read-only, and appear only
     * in the full schema.
     */
    private static final Field<String> API_ID = Fields.newStringField().mapsTo(JiraFieldTemplates.API_ID).readOnly().required().create();

    private static final Field<String> ISSUE_ID = Fields.newStringField().mapsTo(JiraFieldTemplates.ISSUE_ID).label("ID").readOnly().required()
            .create();

    public static final Field<String> FORMATTED_ID = Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID).required().readOnly().create();

    public static final Field<String> SUMMARY = Fields.newStringField().mapsTo(ArtifactFields.SUMMARY).readOnly().create();

    public static final Field<ValueWithLabel> PROJECT = //
            Fields.newValueWithLabelField().mapsTo(ArtifactFields.PROJECT).identity("project").required().readOnly().create();

    public static final Field<String> PROJECT_ID = Fields.newStringField().mapsTo(JiraFieldTemplates.PROJECT_ID).readOnly().create();

    /**
     * Declared as depending on PROJECT, which always precedes it in the returned list.
     */
    private static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField().mapsTo(ArtifactFields.TYPE).required().readOnly()
            .identity("issuetype").label("Issue Type").dependsOn(PROJECT).create();

    /**
     * Status, comment and assignee are the only full-schema additions left writable.
     */
    public static final Field<ValueWithLabel> STATUS = Fields.newValueWithLabelField().mapsTo(JiraXRayFieldTemplates.XRAY_TEST_RUN_STATUS)
            .identity("status").required().create();

    public static final Field<PersonHandle> EXECUTED_BY = Fields.newPersonHandleField().mapsTo(JiraXRayFieldTemplates.XRAY_TEST_RUN_EXECUTED_BY)
            .readOnly().create();

    public static final Field<PersonHandle> ASSIGNEE = //
            Fields.newPersonHandleField().mapsTo(ArtifactFields.ASSIGNEE).create();

    public static final Field<String> COMMENT = Fields.newStringField().mapsTo(JiraXRayFieldTemplates.XRAY_TEST_RUN_COMMENT_FIELD).withLineBreaks()
            .create();

    public static final Field<Revision> REVISION = Fields.newRevisionField().mapsTo(ArtifactFields.REVISION).readOnly().create();

    public static final Field<Date> STARTED_ON = Fields.newDateTimeField().mapsTo(JiraXRayFieldTemplates.XRAY_TEST_RUN_STARTED_ON).readOnly()
            .create();

    public static final Field<Date> FINISHED_ON = Fields.newDateTimeField().mapsTo(JiraXRayFieldTemplates.XRAY_TEST_RUN_FINISHED_ON).readOnly()
            .create();

    /**
     * Construct an XRayTestRunSchemaBuilder
     * @param schemaType - type of schema to build, must not be null.
     */
    public XRayTestRunSchemaBuilder(JiraSchemaBuilder.JiraSchemaType schemaType) {
        this.schemaType = schemaType;
    }

    /**
     * @return fields list according to schemaType 
     */
    public List<Field<?>> defineSchema() {
        // Guava throws a NullPointerException with this message if the builder was made with a
        // null type.
        Preconditions.checkNotNull(schemaType, "SchemaBuilder must be initialized with a schemaType for full schema generation");

        // These four fields are all the creation schema has.
        ArrayList<Field<?>> fields = Lists.<Field<?>> newArrayList(PROJECT, TYPE, createTestKeyField(), createTestExecKeyField());

        if (isForCreation()) {
            return fields;
        }
        // The full schema adds twelve fields to the base four, for sixteen in total.
        fields.add(PROJECT_ID);
        fields.add(API_ID);
        fields.add(ISSUE_ID);
        fields.add(FORMATTED_ID);
        fields.add(SUMMARY);
        fields.add(REVISION);
        fields.add(STATUS);
        fields.add(COMMENT);
        fields.add(ASSIGNEE);
        fields.add(EXECUTED_BY);
        fields.add(STARTED_ON);
        fields.add(FINISHED_ON);

        return fields;
    }

    /**
     * Required in both schemas; read-only unless the type is the creation schema.
     */
    protected Field<ArtifactLink> createTestKeyField() {
        ArtifactLinkFieldBuilder artifactLinkFieldBuilder = Fields.newArtifactLinkField().required()
                .mapsTo(JiraXRayFieldTemplates.TEST_RUN_TEST_KEY);

        if (isForCreation()) {
            return artifactLinkFieldBuilder.create();
        } else {
            return artifactLinkFieldBuilder.readOnly().create();
        }
    }

    /**
     * Same rule as the test key, applied to the test execution link.
     */
    protected Field<ArtifactLink> createTestExecKeyField() {
        ArtifactLinkFieldBuilder artifactLinkFieldBuilder = Fields.newArtifactLinkField().required()
                .mapsTo(JiraXRayFieldTemplates.TEST_RUN_TEST_EXECUTION_KEY);

        if (isForCreation()) {
            return artifactLinkFieldBuilder.create();
        } else {
            return artifactLinkFieldBuilder.readOnly().create();
        }
    }

    /**
     * Also false for a null type, so a direct call of the link factories then builds read-only
     * fields without passing the null check in defineSchema.
     */
    protected boolean isForCreation() {
        return schemaType == JiraSchemaBuilder.JiraSchemaType.CREATION_SCHEMA;
    }
}
