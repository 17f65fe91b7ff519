/*
 * Builds a Zephyr test cycle artifact when the test cycle condition applies. A repository state
 * check decides between the cloud and on-premise paths. Each path builds a handler, retrieves the
 * cycle, prepares a working copy with project and type set, and lets the handler convert the cycle
 * into that copy. The project is taken from the cycle's project key through the project field
 * options, or, when the key is null, from a REST lookup by project id. The schema scope and the
 * working copy are both given the same project and the fixed test cycle type.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.condition.JiraIsTestCycle;
import com.selvovo.connector.atlassian.jira.model.JiraProject;
import com.selvovo.connector.atlassian.jira.model.transform.JiraSchemaBuilder;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudCycle;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCycle;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrOnPremiseCycle;
import com.selvovo.connector.atlassian.jira.schema.ZephyrCycleSchemaBuilder;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrStateProvider;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ConditionalOperation(JiraIsTestCycle.class)
public class JiraTestCycleRetrieveArtifactOperation extends RetrieveArtifactOperation {
    @Inject
    private ArtifactOptionsProvider optionsProvider;

    @Inject
    private RestClient client;

    @Inject
    private Conversions conversions;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    private static final Logger LOGGER = LoggerFactory.getLogger(JiraTestCycleRetrieveArtifactOperation.class);

    /**
     * A new ZephyrStateProvider is created on each call and queried with the injected repository
     * state provider; only its answer decides the branch.
     */
    @Override
    public Artifact retrieveArtifact(ArtifactHandle handle) {
        // Both branches use the same test cycle type label.
        ValueWithLabel testCycleLabel = ZephyrHelper.TEST_CYCLE;
        Artifact returnValue;

        if (new ZephyrStateProvider().isCloudZephyrEnabled(repositoryStateProvider)) {
            returnValue = retrieveCloudArtifact(handle, testCycleLabel);
        } else {
            returnValue = retrieveOnPremiseArtifact(handle, testCycleLabel);
        }
        return returnValue;
    }

    /**
     * The handler is built fresh for each retrieval from the injected client, state provider and
     * conversions; it fetches the cycle and later converts it into the prepared working copy.
     */
    private Artifact retrieveOnPremiseArtifact(ArtifactHandle handle, ValueWithLabel testCycleLabel) {
        ZephyrOnPremiseRetrieveCycleHandler retrieveHandler = createOnPremiseCycleHandler();
        ZephyrOnPremiseCycle cycle = retrieveHandler.retrieve(handle);
        LOGGER.debug("Retrived cycle {}", cycle);
        ArtifactWorkingCopy workingCopy = setZephyrScopes(cycle, testCycleLabel);
        return retrieveHandler.convertToArtifact(cycle, workingCopy);
    }

    /**
     * The cloud handler also receives the artifact repository, which the on-premise handler is not
     * given.
     */
    private Artifact retrieveCloudArtifact(ArtifactHandle handle, ValueWithLabel testCycleLabel) {
        ZephyrCloudRetrieveCycleHandler retrieveHandler = createCloudCycleHandler();
        ZephyrCloudCycle cycle = retrieveHandler.retrieve(handle);
        LOGGER.debug("Retrived cycle {}", cycle);
        ArtifactWorkingCopy workingCopy = setZephyrScopes(cycle, testCycleLabel);
        return retrieveHandler.convertToArtifact(cycle, workingCopy);
    }

    /**
     * The project is resolved against the scope's PROJECT field. Project and type are set on the
     * scope first, and then on the working copy built from the ZephyrCycleSchemaBuilder fields, so
     * both carry identical values.
     */
    private ArtifactWorkingCopy setZephyrScopes(ZephyrCycle cycle, ValueWithLabel testCycleLabel) {
        ArtifactSchemaScope scope = newArtifactSchemaScope();
        ValueWithLabel project = getProjectForCycle(scope, scope.getSchema().getFieldChecked(ArtifactFields.PROJECT),
                cycle);
        setZephyrScope(scope, project, testCycleLabel);
        ZephyrCycleSchemaBuilder schemaBuilder = new ZephyrCycleSchemaBuilder(
                JiraSchemaBuilder.JiraSchemaType.ARTIFACT_SCHEMA, repositoryStateProvider);
        ArtifactWorkingCopy workingCopy = newArtifactWorkingCopy(schemaBuilder.getFields());
        setZephyrScope(workingCopy, project, testCycleLabel);
        return workingCopy;
    }

    private ZephyrOnPremiseRetrieveCycleHandler createOnPremiseCycleHandler() {
        return ZephyrOnPremiseRetrieveCycleHandler.builder(client, repositoryStateProvider, conversions).build();
    }

    private ZephyrCloudRetrieveCycleHandler createCloudCycleHandler() {
        return ZephyrCloudRetrieveCycleHandler.builder(repository, conversions, client, repositoryStateProvider)
                .build();
    }

    /**
     * Example: a cycle with project key "ABC" resolves to the option with id "ABC", which is
     * created if it is missing. A cycle with a null key and project id 10000 leads to a GET on
     * {#basepath}/project/10000, and the returned project is turned into a label value.
     */
    private ValueWithLabel getProjectForCycle(ArtifactSchemaScope scope, Field<ValueWithLabel> projectField,
            ZephyrCycle cycle) {
        String projectKey = cycle.getProjectKey();
        ValueWithLabel project;
        if (projectKey != null) {
            project = optionsProvider.getOptions(scope, projectField).getOrCreateById(projectKey);
        } else {
            project = client.createGet("{#basepath}/project/{projectId}", cycle.getProjectId())
                    .execute(JiraProject.class).getPayload().toValueWithLabel();
        }
        return project;
    }

    /**
     * Accepting a MutableEntity lets the same setter serve both the schema scope and the working
     * copy.
     */
    private void setZephyrScope(MutableEntity entity, ValueWithLabel project, ValueWithLabel type) {
        entity.setAttribute(ArtifactFields.PROJECT, project);
        entity.setAttribute(ArtifactFields.TYPE, type);
    }
}
