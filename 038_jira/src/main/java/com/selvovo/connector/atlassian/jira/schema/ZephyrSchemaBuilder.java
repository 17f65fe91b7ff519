/*
 * Base for Zephyr schema builders: keeps the schema type, a Zephyr state helper and a Jira user
 * factory, and adds creators for handle, project, type and person fields. A subclass implements
 * getFields by calling these and the inherited creators, then building managedFields.
 * isForCreation lets it drop or unlock fields for the creation schema.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.atlassian.jira.model.JiraUserFactory;
import com.selvovo.connector.atlassian.jira.model.JiraUserFactoryProvider;
import com.selvovo.connector.atlassian.jira.model.transform.JiraSchemaBuilder;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrStateProvider;

import java.util.List;

public abstract class ZephyrSchemaBuilder extends ZephyrPartialSchemaBuilder {

    /**
     * Not checked for null here; the shown subclass checks it in getFields.
     */
    protected final JiraSchemaBuilder.JiraSchemaType schemaType;
    /**
     * Subclasses use it to ask whether Cloud Zephyr is enabled for a repository.
     */
    protected final ZephyrStateProvider zephyrStateProvider = new ZephyrStateProvider();
    private final JiraUserFactory userFactory;

    public abstract List<Field<?>> getFields();

    protected ZephyrSchemaBuilder(JiraSchemaBuilder.JiraSchemaType schemaType, RepositoryStateProvider repositoryStateProvider,
            JiraUserFactoryProvider userFactoryProvider) {
        this.schemaType = schemaType;
        // The factory is chosen once from the repository state at construction; creator and
        // modifier fields are delegated to it.
        this.userFactory = userFactoryProvider.provideFactory(repositoryStateProvider);
    }

    // Read-only fields identifying the issue.
    protected void createHandleFields() {
        // Both handle fields are required and read-only, so they are always present but never set
        // by the user.
        managedFields.newStringField().mapsTo(JiraFieldTemplates.ISSUE_ID).label("ID").required().readOnly();
        managedFields.newStringField().mapsTo(JiraFieldTemplates.API_ID).required().readOnly();
    }

    protected FieldBuilder<?, ?> createProjectField() {
        return managedFields.newValueWithLabelField().mapsTo(ArtifactFields.PROJECT).identity("project")
                .label("Project")
                .required().readOnly();
    }

    protected FieldBuilder<?, ?> createTypeField() {
        ValueWithLabelFieldBuilder typeField = managedFields.newValueWithLabelField().mapsTo(ArtifactFields.TYPE).required()
                .identity("issuetype").
                readOnly().label("Issue Type");

        // The type options depend on the selected project.
        managedFields.addDependency(typeField, ArtifactFields.PROJECT);
        return typeField;
    }

    protected DefaultFieldBuilder<PersonHandle> createCreatorField() {
        return userFactory.createZephyrCreatorField(managedFields);
    }

    protected DefaultFieldBuilder<PersonHandle> createModifiedByField() {
        return userFactory.createZephyrModifiedByField(managedFields);
    }

    protected boolean isForCreation() {
        // Any other schema type, including null, counts as a full schema.
        return schemaType == JiraSchemaBuilder.JiraSchemaType.CREATION_SCHEMA;
    }
}
