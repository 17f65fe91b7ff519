/*
 * Builds the list of Xray test-step fields for a Jira project by combining two fixed fields with
 * fields read over REST from the project's test-step custom field settings. defineSchema puts the
 * read-only ID in front of the creation schema. defineCreationSchema puts the required action
 * field first, then appends each server definition that is named "Expected Result" or "Data" and
 * is enabled, turned into a string field. Each call of either method performs a fresh GET, so
 * nothing is cached between calls.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.testmanagement.TestStepFields;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRaySchemaDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class JiraXRayTestStepSchemaBuilder {
    private RestClient client;
    /**
     * {0} is filled with the project id taken from the schema scope.
     */
    private static final String SCHEMA_URL_TEMPLATE = "/rest/raven/2.0/api/project/{0}/settings/customfields/teststeps";
    private static final String EXPECTED_RESULT = "Expected Result";
    /**
     * Server definitions with any other name are dropped, so only these two can follow the action
     * field.
     */
    private static final ImmutableList<String> SUPPORTED_FIELD_NAMES = ImmutableList.of(EXPECTED_RESULT, "Data");

    /**
     * Only defineSchema adds this field, so the creation schema never contains an id.
     */
    private static final Field<String> ID = Fields.newStringField().mapsTo(TestStepFields.ID).readOnly().create();
    private static final Field<String> ACTION = //
            Fields
                    .newStringField() //
                    .label("Test Step Action") //
                    .identity("test_step_action") //
                    .mapsTo(TestStepFields.ACTION) //
                    .property(JiraConstants.PROPERTY_XRAY_TEST_STEPS_API_NAME, "Action") //
                    .required() //
                    .create();

    public JiraXRayTestStepSchemaBuilder(RestClient restClient) {
        client = restClient;
    }

    public List<Field<?>> defineSchema(ArtifactSchemaScope context) {
        ArrayList<Field<?>> schemaFields = Lists.newArrayList(ID);
        schemaFields.addAll(defineCreationSchema(context));
        return schemaFields;
    }

    protected List<Field<?>> defineCreationSchema(ArtifactSchemaScope context) {
        ArrayList<Field<?>> fields = Lists.newArrayList(ACTION);
        JiraXRaySchemaDefinition[] jiraXRaySchemaDefinitions = retrieveXRayTestStepSchema(client, context);

        // Keeps the server's order; for example, Data enabled, Expected Result disabled and
        // another name enabled yield a single Data field after the action.
        List<Field<String>> serverFields = Arrays
                .stream(jiraXRaySchemaDefinitions) //
                .filter(this::isSupportedField) //
                .filter(this::isEnabled) //
                .map(this::convertToTestStepField) //
                .collect(Collectors.toList());

        fields.addAll(serverFields);
        return fields;
    }

    private JiraXRaySchemaDefinition[] retrieveXRayTestStepSchema(RestClient restClient, ArtifactSchemaScope context) {
        // The project attribute of the scope supplies the path segment through its project-id
        // property.
        String projectId = context.<ValueWithLabel> getAttributeChecked(ArtifactFields.PROJECT).getProperty("project-id");
        String url = UriUtil.replaceUriVariables(SCHEMA_URL_TEMPLATE, projectId);
        return restClient.doGet(url, JiraXRaySchemaDefinition[].class);
    }

    private boolean isSupportedField(JiraXRaySchemaDefinition field) {
        return SUPPORTED_FIELD_NAMES.contains(field.getName());
    }

    private boolean isEnabled(JiraXRaySchemaDefinition field) {
        return field.getEnable();
    }

    /**
     * The server name becomes the identity, label and API property alike; only Expected Result is
     * mapped to a common test-step field, and the required flag is copied from the definition.
     */
    private Field<String> convertToTestStepField(JiraXRaySchemaDefinition field) {
        StringFieldBuilder builder = Fields.newStringField();
        builder.property(JiraConstants.PROPERTY_XRAY_TEST_STEPS_API_NAME, field.getName());
        builder.identity(field.getName());
        builder.label(field.getName());
        if (field.getRequired()) {
            builder.required();
        }
        if (EXPECTED_RESULT.equals(field.getName())) {
            builder.mapsTo(TestStepFields.EXPECTED_RESULT);
        }
        return builder.create();
    }
}
