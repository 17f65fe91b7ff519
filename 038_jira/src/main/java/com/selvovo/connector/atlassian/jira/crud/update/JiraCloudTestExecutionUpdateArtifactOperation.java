/*
 * Pushes changes to a Zephyr test execution on Jira Cloud in two phases. Changed fields other than
 * the cycle are converted into one update request, which is sent as a PUT to a path built from the
 * artifact type and the execution id. The suspender is then asked to wait on the original
 * revision. If the cycle field changed, a separate POST moves the execution to the new cycle,
 * followed by a second wait keyed by that cycle id. The injected conversions, REST client,
 * repository and repository state are shared by both phases.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.condition.JiraIsCloudTestExecution;
import com.selvovo.connector.atlassian.jira.convert.ZephyrFieldToModelValueConverter;
import com.selvovo.connector.atlassian.jira.crud.retrieve.ZephyrCloudExecutionRetriever;
import com.selvovo.connector.atlassian.jira.crud.suspender.JiraSuspender;
import com.selvovo.connector.atlassian.jira.crud.suspender.JiraZephyrArtifactSuspender;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCommonExecutionPropertiesHandler;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrMoveRequest;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrUpdateExecutionRequest;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.ZephyrFieldTemplates;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudCompositeId;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Update Zephyr Test Execution artifact for Jira Cloud
 */
@ConditionalOperation(JiraIsCloudTestExecution.class)
public class JiraCloudTestExecutionUpdateArtifactOperation extends UpdateArtifactOperation {

    @Inject
    private RestClient client;

    @Inject
    private Conversions conversions;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    /**
     * The composite id is parsed first, even when only the cycle changed, so an unparsable handle
     * id fails with ArtifactNotFoundException before any request is sent.
     */
    @Override
    protected void updateArtifact(ArtifactDelta delta) throws ArtifactNotFoundException {
        Artifact artifact = delta.toArtifact();
        ZephyrCloudCompositeId compositeId = getIssueId(artifact);

        ToModelValueConversion conversion = conversions.forEntity(delta);
        Set<Field<?>> changedFields = delta.getChangedFields();
        // Cycle changes never go into the update request; they are split off here and handled by
        // the move step. Example: changed {status, cycle} leaves {status} to update.
        Set<Field<?>> fieldsToUpdate = getChangedFieldsWithoutCycle(changedFields);

        ZephyrCloudExecutionRetriever executionRetriever = createExecutionRetriever();
        ArtifactHandle executionHandle = artifact.toHandle();
        JiraZephyrArtifactSuspender zephyrArtifactSuspender = JiraSuspender.forZephyrArtifact();

        // With only the cycle changed this set is empty, so neither the PUT nor the first wait
        // happens.
        if (!fieldsToUpdate.isEmpty()) {
            ZephyrUpdateExecutionRequest payload = convertToModelObject(conversion, compositeId, fieldsToUpdate);
            updateArtifact(artifact, compositeId, payload);
            // This wait comes before the cycle check, so a move is only issued after the suspender
            // has returned for the field update.
            zephyrArtifactSuspender.suspendUntilRevisionChanges(executionRetriever, delta.getOriginalRevision(),
                    executionHandle);
        }
        // Both sets are passed so the cycle change can be detected from their size difference.
        verifyIfCycleHasChanged(zephyrArtifactSuspender, conversion, changedFields, fieldsToUpdate, executionRetriever,
                executionHandle);
    }

    private void verifyIfCycleHasChanged(final JiraZephyrArtifactSuspender zephyrArtifactSuspender,
            final ToModelValueConversion conversion, final Set<Field<?>> changedFields,
            final Set<Field<?>> fieldsToUpdate, final ZephyrCloudExecutionRetriever executionRetriever,
            final ArtifactHandle executionHandle) {

        if (hasCycleChanged(changedFields, fieldsToUpdate)) {
            // When the cycle converts to null, the literal "-1" is used; it still passes through
            // the linked-issue id validator inside moveExecutionToNewCycle.
            String newCycleId = MoreObjects.firstNonNull(
                    conversion.convertValueOf(ZephyrFieldTemplates.CYCLE).to(String.class), "-1");
            moveExecutionToNewCycle(conversion, newCycleId);
            // This second wait is keyed by the new cycle id rather than by a revision.
            zephyrArtifactSuspender.suspendUntilExecutionMovedToNewCycle(executionRetriever, executionHandle,
                    newCycleId);
        }
    }

    /**
     * A new retriever is built for each update call from the injected services.
     */
    private ZephyrCloudExecutionRetriever createExecutionRetriever() {
        return ZephyrCloudExecutionRetriever.builder(conversions, repositoryStateProvider, repository, client).build();
    }

    /**
     * The issue id from the handle is validated as an artifact issue id (validator flag true) and
     * then parsed into a composite id that supplies issue, project and artifact parts.
     */
    private ZephyrCloudCompositeId getIssueId(Artifact artifact) {
        JiraHandleStrategy handleStrategy = new JiraHandleStrategy();
        String issueId = handleStrategy.getIssueId(artifact.toHandle());
        handleStrategy.getIssueIdValidator(true).validateArtifactIssueId(issueId);

        return checkAndConvertFromString(issueId);
    }

    private Set<Field<?>> getChangedFieldsWithoutCycle(Set<Field<?>> changedFields) {
        return changedFields.stream()
                .filter(f -> !ZephyrFieldTemplates.CYCLE.equals(f.getFieldTemplate()))
                .collect(Collectors.toSet());
    }

    /**
     * TYPE must be present because getAttributeChecked is used. The path "{type}/{id}" is filled
     * with the type's URI segment and the composite's artifact id, and the PUT response is
     * discarded as Void.
     */
    private void updateArtifact(Artifact artifact, ZephyrCloudCompositeId compositeId,
            ZephyrUpdateExecutionRequest payload) {
        ValueWithLabel type = artifact.getAttributeChecked(ArtifactFields.TYPE);
        final String createZephyrCloudExecutionRequestPath = UriUtil.replaceUriVariables("{type}/{id}",
                ZephyrHelper.getUriPathforType(type), compositeId.getArtifactId());
        new ZephyrCloudRestClient(client, repository)
                .createPut(createZephyrCloudExecutionRequestPath, repositoryStateProvider)
                .execute(Void.class, payload);
    }

    private ZephyrUpdateExecutionRequest convertToModelObject(ToModelValueConversion conversion,
            ZephyrCloudCompositeId compositeId, Set<Field<?>> fieldsToUpdate) {
        ZephyrFieldToModelValueConverter zephyrValueConverter = new ZephyrFieldToModelValueConverter(conversion, client,
                true);
        // The version id may be null; createUpdateRequest stores it anyway.
        String versionId = conversion.convertValueOf(JiraFieldTemplates.VERSION).to(String.class);
        ZephyrCommonExecutionPropertiesHandler commonPropertiesHandler = new ZephyrCommonExecutionPropertiesHandler();
        return createUpdateRequest(compositeId, versionId, fieldsToUpdate, zephyrValueConverter,
                commonPropertiesHandler);
    }

    private ZephyrUpdateExecutionRequest createUpdateRequest(ZephyrCloudCompositeId compositeId,
            @Nullable String versionId, Set<Field<?>> fieldsToUpdate,
            ZephyrFieldToModelValueConverter zephyrValueConverter,
            ZephyrCommonExecutionPropertiesHandler commonPropertiesHandler) {

        // issueId, projectId and versionId are always keys of the payload, versionId possibly with
        // a null value. A changed field whose identity matches one of these keys overwrites it
        // later.
        Map<String, Object> properties = new HashMap<>();
        properties.put("issueId", compositeId.getIssueId()); //$NON-NLS-1$
        properties.put("projectId", compositeId.getProjectId()); //$NON-NLS-1$
        properties.put("versionId", versionId); //$NON-NLS-1$

        fieldsToUpdate
                .forEach(field -> setUpdateRequestProperties(properties, field, zephyrValueConverter.convertValue(field),
                        commonPropertiesHandler));

        return new ZephyrUpdateExecutionRequest(properties);
    }

    /**
     * Assignee goes to the shared handler and defects are stored under "defects" even when the
     * converted value is null. Any other field is written under its identity only when non-null.
     */
    private void setUpdateRequestProperties(Map<String, Object> properties, Field<?> field, @Nullable Object value,
            ZephyrCommonExecutionPropertiesHandler commonPropertiesHandler) {

        FieldTemplate<?> template = field.getFieldTemplate();

        if (ArtifactFields.ASSIGNEE.equals(template)) {
            commonPropertiesHandler.setAssignee(properties, value);
        } else if (JiraFieldTemplates.DEFECTS.equals(template)) {
            setUpdateRequestDefectsToUpdate(properties, value);
        } else if (value != null) {
            properties.put(field.getIdentity(), value);
        }
    }

    private void setUpdateRequestDefectsToUpdate(Map<String, Object> properties, @Nullable Object value) {
        properties.put("defects", value); //$NON-NLS-1$
    }

    /**
     * Because the second set is filtered from the first, a larger first set means a CYCLE field
     * was removed. Example: sizes 2 and 1 give true, while 1 and 1 give false.
     */
    private boolean hasCycleChanged(Set<Field<?>> changedFields, Set<Field<?>> changedFieldsWithoutCycle) {
        return changedFields.size() > changedFieldsWithoutCycle.size();
    }

    /**
     * The project id is looked up from the project key through the REST client. The execution id
     * is taken from the converted ISSUE_ID value, not from the handle. A null project key or issue
     * id throws NullPointerException from checkNotNull before the POST to cycle/{id}/move is sent.
     */
    private void moveExecutionToNewCycle(ToModelValueConversion conversion, String newCycleId) {
        new JiraHandleStrategy().getIssueIdValidator(true).validateLinkedIssueId(newCycleId);
        String projectKey = conversion.convertValueOf(ArtifactFields.PROJECT).to(String.class);
        String projectId = ZephyrHelper.getProjectId(Preconditions.checkNotNull(projectKey), client);

        String versionId = conversion.convertValueOf(JiraFieldTemplates.VERSION).to(String.class);
        String executionId = ZephyrCloudCompositeId.getArtifactId(Preconditions.checkNotNull(
                conversion.convertValueOf(JiraFieldTemplates.ISSUE_ID).to(String.class)));

        String url = UriUtil.replaceFormParameters("cycle/{id}/move", newCycleId); //$NON-NLS-1$
        ZephyrMoveRequest payload = new ZephyrMoveRequest(executionId, projectId, versionId);
        new ZephyrCloudRestClient(client, repository).createPost(url, repositoryStateProvider).execute(Void.class,
                payload);
    }

    /**
     * Parse failures arrive as IllegalStateException and are rethrown as ArtifactNotFoundException
     * with the same message, so a malformed id is reported as a missing artifact.
     */
    private ZephyrCloudCompositeId checkAndConvertFromString(String encodedId) {
        try {
            return ZephyrCloudCompositeId.fromString(encodedId);
        } catch (IllegalStateException e) {
            throw new ArtifactNotFoundException(e.getMessage(), e);
        }
    }
}
