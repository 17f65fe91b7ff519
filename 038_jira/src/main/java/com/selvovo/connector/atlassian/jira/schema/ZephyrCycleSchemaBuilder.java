/*
 * Collects the fields of a Zephyr test cycle into the inherited managedFields and returns what
 * managedFields builds from them. getFields calls the field factories in a fixed order and ignores
 * the builders they return. Whether creation-only fields are skipped depends on the inherited
 * schema type, and whether start and end dates are added depends on the Zephyr state provider.
 * Name, description, environment, build and a required, project-dependent version appear in every
 * schema.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.connector.atlassian.jira.model.JiraUserFactoryProvider;
import com.selvovo.connector.atlassian.jira.model.transform.JiraSchemaBuilder;

import java.util.List;

public class ZephyrCycleSchemaBuilder extends ZephyrSchemaBuilder {
    private final RepositoryStateProvider repositoryStateProvider;

    public ZephyrCycleSchemaBuilder(JiraSchemaBuilder.JiraSchemaType jiraSchemaType, RepositoryStateProvider repositoryStateProvider) {
        // The same provider is given to the superclass and kept here for the start and end date
        // check.
        super(jiraSchemaType, repositoryStateProvider, new JiraUserFactoryProvider());
        this.repositoryStateProvider = repositoryStateProvider;
    }

    @Override
    public List<Field<?>> getFields() {
        Preconditions.checkNotNull(schemaType, "SchemaBuilder must be initialized with a schemaType for full schema generation");

        createProjectField();
        createTypeField();
        createVersionField();
        createSummaryField();
        createDescriptionField();
        createEnvironmentField();
        createBuildField();
        createCreatedOnlyFields();
        createZephyrOnPremiseOnlyFields();

        // The result comes from managedFields, not from the builders returned by the calls above.
        return managedFields.create();
    }

    private void createCreatedOnlyFields() {
        // Handles, revision, project id, formatted id, creator and modifier are left out of the
        // creation schema.
        if (!isForCreation()) {
            createHandleFields();
            createRevisionField();
            createProjectIdField();
            createFormattedIdField();
            createCreatorField();
            createModifiedByField();
        }
    }

    private void createZephyrOnPremiseOnlyFields() {
        // Start and end dates are added only when the provider reports Zephyr enabled for this
        // repository, in either schema type.
        if (zephyrStateProvider.isRepositoryZephyrEnabled(repositoryStateProvider)) {
            createStartDateField();
            createEndDateField();
        }
    }

    public FieldBuilder<String, ?> createDescriptionField() {
        // Descriptions are capped at 255 characters and may contain line breaks.
        return managedFields.newStringField().mapsTo(ArtifactFields.DESCRIPTION).withLineBreaks().maxLength(255);
    }

    @Override
    public FieldBuilder<String, ?> createSummaryField() {
        // The summary is presented as Name with identity name and is capped at 210 characters.
        return managedFields.newStringField().mapsTo(ArtifactFields.SUMMARY).label("Name").identity("name").maxLength(210).required();
    }

    /**
     * Zephyr specific field
     */
    public FieldBuilder<String, ?> createEnvironmentField() {
        return managedFields.newStringField().label("Environment").identity("environment");
    }

    /**
     * Zephyr specific field
     */
    public DateFieldBuilder createStartDateField() {
        // The start date is tied to the end date field through before.
        return managedFields.newDateField().mapsTo(ZephyrFieldTemplates.START_DATE).before(ZephyrFieldTemplates.END_DATE);
    }

    /**
     * Zephyr specific field
     */
    public DateFieldBuilder createEndDateField() {
        return managedFields.newDateField().mapsTo(ZephyrFieldTemplates.END_DATE);
    }

    /**
     * Zephyr specific field
     */
    public FieldBuilder<String, ?> createBuildField() {
        return managedFields.newStringField().label("Build").identity("build");
    }

    private FieldBuilder<?, ?> createVersionField() {
        ValueWithLabelFieldBuilder versionField = managedFields.newValueWithLabelField().mapsTo(JiraFieldTemplates.VERSION).identity("versionId")
                .required();
        // The version field is declared as depending on the project field.
        managedFields.addDependency(versionField, ArtifactFields.PROJECT);
        return versionField;
    }
}
