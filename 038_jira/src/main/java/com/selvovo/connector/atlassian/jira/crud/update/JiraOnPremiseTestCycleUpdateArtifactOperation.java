/*
 * Updates a Zephyr test cycle on an on-premise Jira server. Changed fields are converted into a
 * cycle request that includes the issue id when one converts, and the request's id is validated.
 * The request is then PUT to the path for the artifact's type through a client configured for the
 * Zephyr API. Finally, the suspender waits on the delta's original revision through a cycle
 * retriever. An empty change set skips all of these steps.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.condition.JiraIsOnPremiseTestCycle;
import com.selvovo.connector.atlassian.jira.convert.ZephyrFieldToModelValueConverter;
import com.selvovo.connector.atlassian.jira.crud.retrieve.ZephyrOnPremiseRetrieveCycleHandler;
import com.selvovo.connector.atlassian.jira.crud.suspender.JiraSuspender;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCycleRequest;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrOnPremiseRestClientConfigurator;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

@ConditionalOperation(JiraIsOnPremiseTestCycle.class)
public class JiraOnPremiseTestCycleUpdateArtifactOperation extends UpdateArtifactOperation {
    @Inject
    private Conversions conversions;

    @Inject
    private RestClient client;

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    /**
     * Order matters here: the id validation inside convertToModelObject runs before the PUT, so an
     * invalid id stops the update before any request is sent.
     */
    @Override
    public void updateArtifact(ArtifactDelta delta) {
        Set<Field<?>> fieldsToUpdate = delta.getChangedFields();
        if (!fieldsToUpdate.isEmpty()) {
            Artifact artifact = delta.toArtifact();
            ZephyrCycleRequest payload = convertToModelObject(fieldsToUpdate, delta);
            updateTestCycle(artifact, payload);
            ZephyrOnPremiseRetrieveCycleHandler cycleHandler = createOnPremiseCycleHandler();
            JiraSuspender.forZephyrArtifact()
                    .suspendUntilRevisionChanges(cycleHandler, delta.getOriginalRevision(), artifact.toHandle());
        }
    }

    private ZephyrOnPremiseRetrieveCycleHandler createOnPremiseCycleHandler() {
        return ZephyrOnPremiseRetrieveCycleHandler.builder(client, repositoryStateProvider, conversions).build();
    }

    /**
     * The path holds only the type segment, so the cycle being updated is identified solely by the
     * id inside the payload.
     */
    private void updateTestCycle(Artifact artifact, ZephyrCycleRequest payload) {
        ValueWithLabel type = artifact.getAttributeChecked(ArtifactFields.TYPE);
        final String typePath = ZephyrHelper.getUriPathforType(type);

        new ZephyrOnPremiseRestClientConfigurator().getRestClientforZephyrApi(client)
                .createPut("/{type}", typePath) //$NON-NLS-1$
                .execute(Void.class, payload);
    }

    /**
     * The converter and the id validator both get the flag false, whereas the cloud execution
     * update passes true. The id checked is the one the request ends up carrying.
     */
    private ZephyrCycleRequest convertToModelObject(Set<Field<?>> fieldsToUpdate, ArtifactDelta delta) {
        ToModelValueConversion conversion = conversions.forEntity(delta);
        ZephyrFieldToModelValueConverter zephyrValueConverter = new ZephyrFieldToModelValueConverter(conversion, client,
                false);
        ZephyrCycleRequest request = createRequest(fieldsToUpdate, conversion, zephyrValueConverter);
        new JiraHandleStrategy().getIssueIdValidator(false).validateArtifactIssueId(request.getId());
        return request;
    }

    /**
     * The issue id is added first, only when it converts to non-null. Then each changed field adds
     * its converted value under its identity, so a changed field with the ISSUE_ID identity
     * overwrites that entry.
     */
    @VisibleForTesting
    ZephyrCycleRequest createRequest(Set<Field<?>> fieldsToUpdate, ToModelValueConversion conversion,
            ZephyrFieldToModelValueConverter zephyrValueConverter) {
        Map<String, Object> artifactProperties = new HashMap<>();

        String value = conversion.convertValueOf(JiraFieldTemplates.ISSUE_ID).to(String.class);

        if (value != null) {
            artifactProperties.put(JiraFieldTemplates.ISSUE_ID.getIdentity(), value);
        }

        fieldsToUpdate.forEach(field -> updateMapForField(artifactProperties, field, zephyrValueConverter));
        return new ZephyrCycleRequest(artifactProperties);
    }

    /**
     * Fields whose converted value is null are left out of the request entirely instead of being
     * sent as null.
     */
    private void updateMapForField(Map<String, Object> artifactProperties, Field<?> field,
            ZephyrFieldToModelValueConverter zephyrValueConverter) {
        Object value = zephyrValueConverter.convertValue(field);

        if (value != null) {
            artifactProperties.put(field.getIdentity(), value);
        }
    }
}
