/*
 * Updates a Zephyr Cloud test cycle from an artifact delta. When fields changed, it decodes the
 * handle's issue id into a composite id and builds a request from the current summary, the project
 * id, the version id and each changed field's converted value. It then PUTs the request to a path
 * made from the artifact type and the composite id's artifact id. Last, it waits through the
 * Zephyr suspender until the cycle, fetched by a ZephyrCloudRetrieveCycleHandler, shows a revision
 * different from the delta's original one.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.condition.JiraIsCloudTestCycle;
import com.selvovo.connector.atlassian.jira.convert.ZephyrFieldToModelValueConverter;
import com.selvovo.connector.atlassian.jira.crud.retrieve.ZephyrCloudRetrieveCycleHandler;
import com.selvovo.connector.atlassian.jira.crud.suspender.JiraSuspender;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCycleRequest;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudCompositeId;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A Jira Cloud Test Cycle update operation.
 */
@ConditionalOperation(JiraIsCloudTestCycle.class)
public class JiraCloudTestCycleUpdateArtifactOperation extends UpdateArtifactOperation {

    /**
     * All four injected fields are read by updateArtifact, so they must be populated before it
     * runs.
     */
    @Inject
    private RestClient client;
    @Inject
    private Conversions conversions;
    @Inject
    private ArtifactRepository repository;
    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Override
    public void updateArtifact(ArtifactDelta delta) {

        Set<Field<?>> fieldsToUpdate = delta.getChangedFields();
        // With no changed fields, neither the PUT nor the revision wait happens.
        if (fieldsToUpdate.isEmpty()) {
            return;
        }

        Artifact artifact = delta.toArtifact();
        // For a Zephyr Cloud cycle, ISSUE_ID holds an encoded composite id that carries the
        // project and artifact ids.
        String testIssueId = artifact.toHandle().getAttributeChecked(JiraArtifactHandleSchema.ISSUE_ID);
        ZephyrCloudCompositeId compositeId = checkAndConvertFromString(testIssueId);

        // The request is built, and its id validated, before any call goes out, so a rejected id
        // leaves the cycle untouched.
        ZephyrCycleRequest payload = convertToModelObject(artifact, delta, compositeId, fieldsToUpdate);
        ZephyrCloudRestClient zephyrCloudRestClient = new ZephyrCloudRestClient(client, repository);

        updateTestCycle(artifact, compositeId, payload, zephyrCloudRestClient);

        ZephyrCloudRetrieveCycleHandler cycleHandler = createCycleHandler();
        // Polls with the Zephyr suspender's 1 and 5 second delays until the handler's generated
        // revision differs from the delta's original revision.
        JiraSuspender.forZephyrArtifact().suspendUntilRevisionChanges(
                cycleHandler,
                delta.getOriginalRevision(),
                artifact.toHandle()
        );
    }

    private ZephyrCloudRetrieveCycleHandler createCycleHandler() {
        return ZephyrCloudRetrieveCycleHandler.builder(
                repository,
                conversions,
                client,
                repositoryStateProvider).build();
    }

    private void updateTestCycle(
            Artifact artifact,
            ZephyrCloudCompositeId compositeId,
            ZephyrCycleRequest payload,
            ZephyrCloudRestClient zephyrCloudRestClient
    ) {
        ValueWithLabel type = artifact.getAttributeChecked(ArtifactFields.TYPE);
        // Builds a relative "{type}/{id}" path. For artifact id 42 it becomes the type's segment
        // from ZephyrHelper followed by "/42".
        String createZephyrCloudTestCycleRequestPath = UriUtil.replaceUriVariables(
                "{type}/{id}",
                ZephyrHelper.getUriPathforType(type),
                compositeId.getArtifactId()
        );
        zephyrCloudRestClient.createPut(createZephyrCloudTestCycleRequestPath, repositoryStateProvider)
                .execute(Void.class, payload);
    }

    private ZephyrCycleRequest convertToModelObject(
            Artifact artifact,
            ArtifactDelta delta,
            ZephyrCloudCompositeId compositeId,
            Set<Field<?>> fieldsToUpdate
    ) {
        // The conversion is bound to this delta and feeds both the version id lookup and the
        // Zephyr value converter.
        ToModelValueConversion conversion = conversions.forEntity(delta);
        ZephyrFieldToModelValueConverter zephyrValueConverter = new ZephyrFieldToModelValueConverter(
                conversion,
                client,
                true);

        ZephyrCycleRequest request = createRequest(artifact, compositeId, fieldsToUpdate, conversion,
                zephyrValueConverter);

        // The issue id validator runs on the built request's id before the request is returned.
        new JiraHandleStrategy().getIssueIdValidator(true).validateArtifactIssueId(request.getId());
        return request;
    }

    /**
     * Entries go into the map in a fixed order: summary, projectId, versionId, then the changed
     * fields. A later put with the same key replaces an earlier one. If the summary changed, its
     * converted value replaces the raw summary put first. If that converted value is null, the raw
     * summary stays.
     */
    @VisibleForTesting
    ZephyrCycleRequest createRequest(
            Artifact artifact,
            ZephyrCloudCompositeId compositeId,
            Set<Field<?>> fieldsToUpdate,
            ToModelValueConversion conversion,
            ZephyrFieldToModelValueConverter zephyrValueConverter
    ) {
        Map<String, Object> properties = new HashMap<>();

        // always send the current summary value, even when it is not among the changed fields
        Field<?> summary = artifact.getSchema().getFieldChecked(ArtifactFields.SUMMARY);
        Object summaryValue = artifact.getAttribute(summary);
        // A null summary is left out rather than sent as an explicit null.
        if (summaryValue != null) {
            properties.put(summary.getIdentity(), summaryValue);
        }

        // projectId is always sent and comes from the composite id, not from the artifact's
        // fields.
        properties.put("projectId", compositeId.getProjectId());
        String versionId = conversion.convertValueOf(JiraFieldTemplates.VERSION).to(String.class);
        // versionId is only sent when the VERSION conversion yields a value.
        if (versionId != null) {
            properties.put("versionId", versionId);
        }
        // Each changed field is converted once. A null result adds nothing and keeps any earlier
        // entry under that key.
        fieldsToUpdate.forEach(field -> updateBuilderForFieldValue(properties, field,
                zephyrValueConverter.convertValue(field)));

        return new ZephyrCycleRequest(properties);
    }

    private void updateBuilderForFieldValue(Map<String, Object> properties, Field<?> field, @Nullable Object value) {
        if (value != null) {
            properties.put(field.getIdentity(), value);
        }
    }

    private ZephyrCloudCompositeId checkAndConvertFromString(String encodedId) {
        try {
            return ZephyrCloudCompositeId.fromString(encodedId);
        } catch (IllegalStateException e) {
            // An undecodable id surfaces as a missing artifact, with the parse message and cause
            // kept.
            throw new ArtifactNotFoundException(e.getMessage(), e);
        }
    }

}
