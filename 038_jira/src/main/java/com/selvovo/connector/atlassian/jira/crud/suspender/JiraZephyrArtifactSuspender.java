package com.selvovo.connector.atlassian.jira.crud.suspender;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.spi.GuardedSuspender;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.connector.atlassian.jira.crud.retrieve.ZephyrArtifactRetriever;
import com.selvovo.connector.atlassian.jira.crud.retrieve.ZephyrCloudAttachmentMetadataRetriever;
import com.selvovo.connector.atlassian.jira.crud.retrieve.ZephyrCloudExecutionRetriever;
import com.selvovo.connector.atlassian.jira.crud.retrieve.ZephyrOnPremiseAttachmentMetadataRetriever;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrArtifactResponse;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudCoreExecution;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudExecutionResponse;

import java.time.Duration;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Suspends Zephyr operations until the change is visible via the {@link ZephyrArtifactRetriever}
 */
public class JiraZephyrArtifactSuspender {

    /**
     * Unlike the standard suspender's list, this one has no zero entry; the delays add up to 6
     * seconds.
     */
    private static final List<Duration> DELAYS = ImmutableList.of(
            Duration.ofSeconds(1), Duration.ofSeconds(5)
    );

    private final GuardedSuspender guardedSuspender;

    public JiraZephyrArtifactSuspender() {
        this(GuardedSuspender.withDelays(DELAYS));
    }

    /**
     * Lets tests inject a GuardedSuspender in place of the fixed DELAYS schedule.
     */
    @VisibleForTesting
    JiraZephyrArtifactSuspender(GuardedSuspender guardedSuspender) {
        this.guardedSuspender = guardedSuspender;
    }

    /**
     * Wait (up to the configured timeout duration) until the supplied artifact has a <em>different</em> revision and
     * therefore has changed.
     *
     * @param artifactRetriever the retriever that will be used to fetch the artifact
     * @param originalRevision the original revision that existed, i.e. before the change happened
     * @param artifactHandle handle to retrieve the artifact
     * @param <T> type of the retrieved artifact, usually removed on-the-wire object from Zephyr
     */
    public <T extends ZephyrArtifactResponse> void suspendUntilRevisionChanges(
            ZephyrArtifactRetriever<T> artifactRetriever,
            Revision originalRevision,
            ArtifactHandle artifactHandle
    ) {
        // Each poll retrieves the artifact and regenerates its revision. Exceptions from retrieve
        // are not caught in this lambda.
        waitUntil(() -> !Objects.equals(originalRevision,
                artifactRetriever.generateRevision(artifactRetriever.retrieve(artifactHandle))
        ));
    }

    /**
     * Wait (up to the configured timeout duration) until the supplied artifact exists
     *
     * @param artifactRetriever the retriever that will be used to fetch the artifact
     * @param artifactHandle handle to retrieve the artifact
     * @param <T> type of the retrieved artifact, usually removed on-the-wire object from Zephyr
     */
    public <T extends ZephyrArtifactResponse> void suspendUntilArtifactCreated(
            ZephyrArtifactRetriever<T> artifactRetriever,
            ArtifactHandle artifactHandle
    ) {
        // Presence is judged only by whether retrieve throws ArtifactNotFoundException.
        waitUntil(() -> isArtifactPresent(artifactRetriever, artifactHandle));
    }

    /**
     * Wait (up to the configured timeout duration) until the supplied artifact does not exist
     *
     * @param artifactRetriever the retriever that will be used to fetch the artifact
     * @param artifactHandle handle to retrieve the artifact
     * @param <T> type of the retrieved artifact, usually removed on-the-wire object from Zephyr
     */
    public <T extends ZephyrArtifactResponse> void suspendUntilArtifactDeleted(
            ZephyrArtifactRetriever<T> artifactRetriever,
            ArtifactHandle artifactHandle
    ) {
        waitUntil(() -> !isArtifactPresent(artifactRetriever, artifactHandle));
    }

    /**
     * Wait (up to the configured timeout duration) until the specified file attachment exists in the specified
     * Zephyr Cloud Test Step Result.
     *
     * @param attachmentRetriever the retriever to fetch the attachment metadata
     * @param coreExecution core properties of the Zephyr Cloud Test Step Result containing the attachment
     * @param attachmentId Zephyr Cloud attachment ID to check for
     */
    public void suspendUntilCloudAttachmentCreated(
            ZephyrCloudAttachmentMetadataRetriever attachmentRetriever,
            ZephyrCloudCoreExecution coreExecution,
            String attachmentId
    ) {
        // The execution id and issue id are null-checked on every poll, so a missing one throws
        // NullPointerException from the action. The project id is passed as is.
        BooleanSupplier action = () -> attachmentRetriever
                .retrieveAttachmentMetadata(
                        Preconditions.checkNotNull(coreExecution.getId()),
                        Preconditions.checkNotNull(coreExecution.getIssueId()),
                        coreExecution.getProjectId()
                )
                .stream()
                .anyMatch(attachment -> Objects.equals(attachment.getId(), attachmentId));

        waitUntil(action);
    }

    /**
     * Wait (up to the configured timeout duration) until the specified file attachment exists when retrieving
     * the specified Zephyr On-Premise issue.
     *
     * @param attachmentRetriever the retriever to fetch the attachment metadata
     * @param issueId ID of the issue to check for new attachments
     * @param newAttachmentName name of the added attachment
     * @param existingAttachmentIds attachment IDs of attachments that already exist before the new attachment is added
     */
    public void suspendUntilOnPremiseAttachmentCreated(
            ZephyrOnPremiseAttachmentMetadataRetriever attachmentRetriever,
            String issueId,
            String newAttachmentName,
            Set<Integer> existingAttachmentIds
    ) {
        // A match on filename alone could hit an older attachment with the same name. Ids that
        // existed before the upload are therefore filtered out first.
        BooleanSupplier action = () -> attachmentRetriever
                .retrieveAttachmentMetadata(issueId)
                .stream()
                .filter(attachment -> !existingAttachmentIds.contains(attachment.getId()))
                .anyMatch(attachment -> Objects.equals(attachment.getFilename(), newAttachmentName));

        waitUntil(action);
    }

    /**
     * Wait (up to the configured timeout duration) until the specified execution has changed to the specified
     * cycle id. This allows the client to wait until an update is fully applied before continuing on.
     *
     * @param artifactRetriever the retriever that will be used to fetch the cycle to check
     * @param artifactHandle handle to retrieve the artifact
     * @param newCycleId the expected new cycle ID after the update is applied
     */
    public void suspendUntilExecutionMovedToNewCycle(
            ZephyrCloudExecutionRetriever artifactRetriever,
            ArtifactHandle artifactHandle,
            String newCycleId)
    {
        waitUntil(() -> isCycleIdChanged(artifactRetriever, artifactHandle, newCycleId));
    }

    /**
     * @param artifactRetriever the retriever that will be used to fetch the cycle to check
     * @param artifactHandle handle to retrieve the artifact
     * @param newCycleId the expected new cycle ID after the update is applied
     * @return true if the retrieved execution's cycle ID matches the provided cycle id, false otherwise or if the
     * cycle ID is not present
     */
    private boolean isCycleIdChanged(
            ZephyrCloudExecutionRetriever artifactRetriever,
            ArtifactHandle artifactHandle,
            String newCycleId
    ) {
        // Objects.equals treats a missing retrieved cycle id as not yet moved, so polling goes on.
        ZephyrCloudExecutionResponse execution = artifactRetriever.retrieve(artifactHandle);
        String retrievedCycleId = execution.getExecution().getCoreExecution().getCycleId();
        return Objects.equals(newCycleId, retrievedCycleId);
    }

    /**
     * Package-private so tests can observe or replace the wait.
     */
    @VisibleForTesting
    void waitUntil(BooleanSupplier action) {
        guardedSuspender.await(action);
    }

    /**
     * Only ArtifactNotFoundException counts as absent. Any other exception from retrieve
     * propagates out of the check.
     */
    private boolean isArtifactPresent(ZephyrArtifactRetriever<?> artifactRetriever, ArtifactHandle artifactHandle) {
        boolean present = true;
        try {
            artifactRetriever.retrieve(artifactHandle);
        } catch (ArtifactNotFoundException e) {
            present = false;
        }
        return present;
    }
}
